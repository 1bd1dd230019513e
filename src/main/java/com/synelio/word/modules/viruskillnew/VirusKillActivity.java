/*
 * Runs the virus-kill flow as one activity that swaps fragments in R.id.content. A scan fragment
 * is added on creation. showScanResult replaces it with a result fragment, and showCleanPage
 * replaces that with a clean fragment. Each fragment gets this activity as its callback, so the
 * fragments decide when the page changes. onScanFinished stores completion in preferences, posts
 * an event, opens the result activity and finishes. currentPage and isCleaning track the stage
 * shown, and onKeyDown reads them to log a back click on the result page and to hold the back key
 * during cleaning.
 */
package com.synelio.word.modules.viruskillnew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.util.Pair;
import android.view.KeyEvent;

import com.synelio.common.analytics.Analytics;
import com.synelio.common.util.PrefsUtil;
import com.synelio.word.R;
import com.synelio.word.event.EventMessage;
import com.synelio.word.modules.main.MainActivity;
import com.synelio.word.modules.main.base.AbstractBaseActivity;
import com.synelio.word.modules.main.utils.DateUtil;
import com.synelio.word.modules.result.NewResultActivity;
import com.synelio.word.modules.viruskillnew.fragment.NewVirusScanFragment;
import com.synelio.word.modules.viruskillnew.fragment.VirusCleanFragment;
import com.synelio.word.modules.viruskillnew.fragment.VirusScanResultFragment;
import com.synelio.word.modules.viruskillnew.model.ScanTextItemModel;
import com.synelio.word.modules.viruskillnew.model.VirusCleanModel;
import com.synelio.word.modules.viruskillnew.model.VirusScanModel;
import com.synelio.word.modules.viruskillnew.utils.VirusCleanPrefs;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class VirusKillActivity extends AbstractBaseActivity implements VirusKillCallback
{
    public FragmentManager fragmentManager;
    public NewVirusScanFragment scanFragment;
    /**
     * Stage on screen: 0 is the scan, 1 the scan result and 2 the clean page; showScanResult and
     * showCleanPage set it.
     */
    public int currentPage = 0;
    /**
     * showCleanPage sets this true and no code in this class sets it back, so once cleaning starts
     * onKeyDown keeps consuming the back key.
     */
    public boolean isCleaning = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        // The saved fragments are not restored: they would lack their callbacks, and initViews
        // adds a new scan fragment in any case.
        super.onCreate(null);
        setContentView(R.layout.activity_virus_kill);
        initViews(savedInstanceState);
    }

    /**
     * Fetched once here so the initial add and every later replace go through the same manager.
     */
    public VirusKillActivity()
    {
        fragmentManager = getSupportFragmentManager();
    }

    /**
     * A positive stored scan status opens this activity to run a scan. Zero or negative skips the
     * scan and opens NewResultActivity with type 8, a title and a tip from the stored kill count:
     * a count of 0 picks the no-threat tip, and a count of 3 embeds 3 in the handled-risk tip.
     */
    public static Intent getStartIntent(Context context)
    {
        Intent intent;
        if (VirusCleanPrefs.getVirusScanStatus() > 0)
        {
            intent = new Intent(context, VirusKillActivity.class);
        }
        else
        {
            intent = new Intent(context, NewResultActivity.class);
            intent.putExtra("type", 8);
            int killCount = VirusCleanPrefs.getKillVirusNum();
            intent.putExtra("title", "手机杀毒");
            if (killCount == 0)
            {
                intent.putExtra("result_tip", "没有任何威胁");
            }
            else
            {
                intent.putExtra("result_tip", "已为你处理" + killCount + "个风险");
            }
        }
        // A context that is not an activity has no task to start into, so startActivity needs
        // FLAG_ACTIVITY_NEW_TASK there.
        if (!(context instanceof Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }


    @Override
    public void initViews(@Nullable Bundle savedInstanceState)
    {
        initScanFragment();
    }

    public final void initScanFragment()
    {
        scanFragment = NewVirusScanFragment.newInstance();
        // The listener is set before the fragment is added, so the fragment can report its results
        // through showScanResult.
        scanFragment.setResultListener(this);
        fragmentManager.beginTransaction().add(R.id.content, scanFragment).commitAllowingStateLoss();
    }


    @Override
    public void onBackPressed()
    {
        /*
         * 如果主页不在运行，先返回主页再退出
         */
        if (!MainActivity.isActive)
        {
            Intent intent = new Intent(VirusKillActivity.this, MainActivity.class);
            startActivity(intent);
        }
        // The back press never reaches super, so fragments are not popped; each back press
        // finishes the whole activity.
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:

                // Stage 1 is the scan result page, the only stage whose back press is logged.
                if (currentPage == 1)
                {
                    Analytics.logEvent("page_click_btn", Pair.create("features_return_result_page_bnt_click", "antivirus_scan_return"));
                }
                // Returning before super.onKeyDown keeps the back key from starting the default
                // back handling, so the clean page cannot be left with it.
                if (isCleaning)
                {
                    return false;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showScanResult(ArrayList<ScanTextItemModel> processList, ArrayList<ScanTextItemModel> netList)
    {
        currentPage = 1;
        VirusScanResultFragment virusScanResultFragment = new VirusScanResultFragment();
        Bundle bundle = new Bundle();
        // Null lists are swapped for empty ones, so the result fragment always finds both P_LIST
        // and N_LIST in its arguments.
        if (processList == null)
        {
            processList = new ArrayList<>();
        }

        if (netList == null)
        {
            netList = new ArrayList<>();
        }

        bundle.putParcelableArrayList("P_LIST", processList);
        bundle.putParcelableArrayList("N_LIST", netList);

        virusScanResultFragment.setArguments(bundle);
        virusScanResultFragment.setCallback(this);

        if(fragmentManager != null){
            // The page_show event is logged only when the transaction actually runs.
            Analytics.logEvent("page_show", Pair.create("antivirus", "杀毒扫描结果页"));
            fragmentManager.beginTransaction().replace(R.id.content, virusScanResultFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void showCleanPage(ArrayList<ScanTextItemModel> processList, ArrayList<ScanTextItemModel> netList)
    {
        // Unlike showScanResult, the lists are passed on as given, null included.
        isCleaning = true;
        currentPage = 2;
        VirusCleanFragment virusCleanFragment = new VirusCleanFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("P_LIST", processList);
        bundle.putParcelableArrayList("N_LIST", netList);
        virusCleanFragment.setArguments(bundle);
        virusCleanFragment.setCallback(this);
        if (fragmentManager != null)
        {
            fragmentManager.beginTransaction().replace(R.id.content, virusCleanFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onScanFinished()
    {
        // Records the finish date and time, and resets both warning counts to -1.
        PrefsUtil.putString("virus_scan_finished", DateUtil.format(DateUtil.DATE_PATTERN));
        VirusCleanPrefs.setPrivacyWarnCount(-1);
        VirusCleanPrefs.setNetWarnCount(-1);
        PrefsUtil.putLong("virus_time", System.currentTimeMillis());
        // EventMessage 80004 tells event bus subscribers that the scan finished.
        EventMessage message = new EventMessage(80004);
        EventBus.getDefault().post(message);

        // Builds the same extras as getStartIntent's result branch, plus virus_Complete set to
        // true.
        Intent intent = new Intent(this, NewResultActivity.class);
        intent.putExtra("type", 8);
       int killCount = VirusCleanPrefs.getKillVirusNum();
        intent.putExtra("title", "手机杀毒");
        if (killCount == 0)
        {
            intent.putExtra("result_tip", "没有任何威胁");
        }
        else
        {
            intent.putExtra("result_tip", "已为你处理" + killCount + "个风险");
        }
        intent.putExtra("virus_Complete", true);
        startActivity(intent);
        finish();
        // finish() only schedules destruction, so these clears still run and empty both model
        // singletons for the next scan.
        VirusScanModel.getInstance().clear();
        VirusCleanModel.getInstance().clear();
    }
}
