/*
 * Runs a tabbed software-management screen whose pages get work from the activity as
 * SoftManageEvent codes on EventBus, and read the shared app list through getAppList. initView
 * reads the FROM_HOME and index extras, builds two or three pages depending on the goldCoin value
 * from VersionControlHelper, and registers the package receiver. It fills the app list in one of
 * two ways: from NewMainFragment.appListHolder, or through LoadSoftTask. That task scans and sorts
 * the installed apps on a background thread and hides the scan animation. It then refills apps,
 * posts code 4 and stores the list back in appListHolder. Returning from the usage-access settings
 * screen starts a new scan.
 */
package com.synelio.word.modules.softmanage;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.support.constraint.Group;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.update.R;
import com.synelio.appmanager.data.database.bean.AppInfo2;
import com.synelio.common.rx.RxAsyncTask;
import com.synelio.common.util.PermissionGuideUtils;
import com.synelio.word.MyApp;
import com.synelio.word.bean.VersionControlBean;
import com.synelio.word.event.EventMessage;
import com.synelio.word.event.SoftManageEvent;
import com.synelio.word.modules.main.fragment.NewMainFragment;
import com.synelio.word.mvpbase.BaseActivity;
import com.synelio.word.util.UsageAccessUtils;
import com.synelio.word.util.VersionControlHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SoftManageActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.tab_layout)
    public TabLayout tabLayout;
    @BindView(R.id.view_pager)
    public ViewPager viewPager;
    @BindView(R.id.lottieAnimationView)
    public LottieAnimationView lottieAnimView;
    @BindView(R.id.group)
    public Group group;
    @BindView(R.id.tv_tip)
    public TextView tv_tip;
    /**
     * LoadSoftTask clears and refills this same list object in place, while the FROM_HOME path
     * reassigns the field to the list held by NewMainFragment.appListHolder.
     */
    public List<AppInfo2> apps = new ArrayList<>();
    /**
     * Page order must match the tab order set up in initView: the uninstall page (only when
     * goldCoin is 0), then the app list page, then the package page.
     */
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * Created and registered in initView. onDestroy unregisters it and then sets it to null, so it
     * is unregistered at most once.
     */
    public MonitorSysReceiver sysReceiver;
    /**
     * Gets the package data scheme and the added and removed actions in initView before
     * registration.
     */
    public IntentFilter filter = new IntentFilter();
    /**
     * Taken from the FROM_HOME extra. When true the list comes from NewMainFragment.appListHolder
     * and no scan runs.
     */
    public boolean fromHome = false;
    /**
     * Stays 0 when no VersionControlBean is stored, and 0 keeps the uninstall tab.
     */
    public int goldCoin;

    /**
     * Returns the field's current list object itself, not a copy, so callers see later in-place
     * refills by LoadSoftTask.
     */
    public List<AppInfo2> getAppList() {
        return apps;
    }

    /**
     * Turns package-removal broadcasts into SoftManageEvent code 2 carrying the removed package
     * name. Package-added broadcasts, and the removal that an update sends, are ignored.
     */
    public class MonitorSysReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_PACKAGE_REMOVED) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {//应用卸载会执行这个。
                // For a package: URI the scheme-specific part is the bare package name, e.g.
                // package:com.example.app gives com.example.app.
                String packageName = intent.getData().getSchemeSpecificPart();
                EventBus.getDefault().post(new SoftManageEvent(packageName, 2));
            }
        }
    }

    /**
     * Does nothing when the animation view is GONE, which initView sets in the FROM_HOME case and
     * LoadSoftTask sets after a scan, so a later onResume does not restart the animation.
     */
    public final void playScanAnim() {
        if (lottieAnimView.getVisibility() == View.GONE) return;
        lottieAnimView.useHardwareAcceleration();
        lottieAnimView.setImageAssetsFolder("anim/softscan/images");
        lottieAnimView.setAnimation("anim/softscan/data.json");
        lottieAnimView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The playback runs 200 ms after posting, and onDestroy may have nulled the field
                // by then.
                if (lottieAnimView != null)
                    lottieAnimView.playAnimation();
            }
        }, 200);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_soft_manage, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, including unlisted ids, returns true and is treated as handled.
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_reset:
                // Reset (code 5) and sort (code 6) are posted only once the list holds at least
                // one app.
                if (apps.size() > 0) {
                    EventBus.getDefault().post(new SoftManageEvent(5));
                }
                break;
            case R.id.menu_sort:
                if (apps.size() > 0) {
                    EventBus.getDefault().post(new SoftManageEvent(6));
                }
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return true;
    }


    @Override
    public void onResume() {
        playScanAnim();
        super.onResume();

    }

    @Override
    public void onDestroy() {
        // Cancelling and nulling the animation view before super.onDestroy lets posted runnables
        // that check for null skip their work.
        if (lottieAnimView != null) {
            lottieAnimView.cancelAnimation();
            lottieAnimView = null;
        }

        if (sysReceiver != null) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which can happen if registerReceiver failed in initView; the exception is only
            // printed.
            try {
                unregisterReceiver(sysReceiver);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            sysReceiver = null;
        }

        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_soft_manage;
    }

    @Override
    public void initView() {
        fromHome = getIntent().getBooleanExtra("FROM_HOME", false);
        // Page to open first, defaulting to 0, given in the full three-page numbering.
        final int index = getIntent().getIntExtra("index", 0);
        // From the home screen the scan animation and tip are hidden and the list group is shown
        // at once; only the usage-access check is made here.
        if (fromHome) {
            lottieAnimView.setVisibility(View.GONE);
            tv_tip.setVisibility(View.GONE);
            group.setVisibility(View.VISIBLE);
            checkUsageAccess();
        } else {
            new LoadSoftTask().execute();
        }
        toolbar.setTitle("软件管理");
        initToolbar(toolbar, true);
        BaseActivity.fullScreen(this, false);
        VersionControlBean bean = VersionControlHelper.getVersionControlBean(this);
        if(bean != null){
            goldCoin = bean.getData().getGoldCoin();
        }
        // The uninstall page and its tab are added only when goldCoin is 0, so a stored nonzero
        // value gives a two-page screen.
        if(goldCoin == 0){
            fragments.add(AppUninstallListFragment.newInstance(0));
        }
        fragments.add(AppListsFragment.newInstance(1));
        fragments.add(ApkManageFrament.newInstance());
        if(goldCoin == 0){
            tabLayout.addTab(tabLayout.newTab().setText("软件卸载"));
        }
        tabLayout.addTab(tabLayout.newTab().setText("软件清理"));
        tabLayout.addTab(tabLayout.newTab().setText("安装包"));
        // Keeps every page alive. With three pages the limit is 2, with two pages it is 1.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
        // These two listeners link pager and tabs in both directions by position, which is why
        // pages and tabs must be added in the same order.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        // Without the uninstall page every index moves back by one, and index 0 opens the first
        // page. For example, with two pages an index of 2 opens page 1.
        viewPager.setCurrentItem(goldCoin == 0 ? index : Math.max(index - 1, 0));
        sysReceiver = new MonitorSysReceiver();
        // Package broadcasts carry a package: URI, and an IntentFilter with actions but no
        // matching data scheme does not match them.
        filter.addDataScheme("package");
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);

        try {
            registerReceiver(sysReceiver, filter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The list is taken from the holder only after the pager is set up. Code 4, the same event
        // LoadSoftTask posts after a scan, follows 500 ms later.
        if (fromHome) {
            apps = NewMainFragment.appListHolder.getApps();
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new SoftManageEvent(4));
                }
            }, 500);

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 10 is the usage-access settings screen opened from
            // showUsageAccessDialog. Whatever resultCode is, EventMessage 80014 is posted and a
            // new scan starts.
            case 10:
                EventBus.getDefault().post(new EventMessage(80014));
                new LoadSoftTask().execute();
                break;
            default:
                break;
        }

    }

    /**
     * Shows the dialog only when the device is not exempt and access has not been granted. It is
     * called on the FROM_HOME path and after each finished scan.
     */
    public final void checkUsageAccess() {
        if (UsageAccessUtils.isUsageAccessExempt() || UsageAccessUtils.hasUsageAccess(this)) {
            return;
        }
        showUsageAccessDialog(this);
    }

    /**
     * Cancel only closes the dialog. Confirm clears MyApp.firstLaunch, opens the system
     * usage-access screen for request code 10 and shows the permission guide; if no activity
     * handles that intent, the exception is only printed.
     */
    public void showUsageAccessDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.usage_access_title)
                .setMessage(R.string.usage_access_message)
                .setNegativeButton(R.string.usage_access_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(R.string.usage_access_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            MyApp.firstLaunch = false;
                            // Started in this task: a new-task launch returns a cancel result at once.
                            startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 10);
                            PermissionGuideUtils.showGuide(context, PermissionGuideUtils.TYPE_USAGE_ACCESS);
                        } catch (ActivityNotFoundException exception) {
                            exception.printStackTrace();
                        }

                    }
                })
                .create()
                .show();
    }

    /**
     * Serves pages by position from the list it was given. It keeps the same list object, so
     * getCount follows that list's size.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {

        public List<Fragment> fragmentList;

        public FragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
    }

    /**
     * Takes no input and reports no progress. Its result is the sorted list of installed apps.
     */
    public class LoadSoftTask extends RxAsyncTask<Void, Void, List<AppInfo2>> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public List<AppInfo2> doInBackground(Void... params) {
            // The scan uses the app manager's own context, not this activity.
            List<AppInfo2> installedApps = com.synelio.appmanager.system.AppScanner.getInstalledApps(com.synelio.appmanager.AppManager.appContext);
            Collections.sort(installedApps, new com.synelio.appmanager.data.AppInfoComparator());
            // When no apps are found the animation and tip stay visible, but the empty list still
            // reaches onPostExecute.
            if (installedApps.size() == 0) return installedApps;
            // View changes are moved to the main thread from the background step. The null check
            // covers onDestroy having run first.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (lottieAnimView == null) return;
                    lottieAnimView.cancelAnimation();
                    lottieAnimView.setVisibility(View.GONE);
                    tv_tip.setVisibility(View.GONE);
                    group.setVisibility(View.VISIBLE);
                }
            });
            return installedApps;

        }


        @Override
        public void onPostExecute(List<AppInfo2> list) {
            super.onPostExecute(list);
            // Runs for an empty list too, so apps is cleared and event 4 is posted even then. The
            // usage-access dialog is not shown once the screen has been left.
            if (!isFinishing() && !isDestroyed()) {
                checkUsageAccess();
            }
            apps.clear();
            apps.addAll(list);
            EventBus.getDefault().post(new SoftManageEvent(4));
            NewMainFragment.appListHolder.setApps(apps);

        }
    }
}
