/*
 * Recomputes on each resume from NewMainFragment.appListHolder. It counts apps with a last use
 * time of 0, sums cache sizes over all apps and APK sizes over the APK list, and hands the lists
 * to three TransitionModuleItem views with modes 0, 2 and 1. The resulting apkCount and
 * unusedCount feed onBackPressed, which finishes at once when both are zero and otherwise asks
 * through ConfirmDialog before leaving.
 */
package com.synelio.word.modules.softmanage;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.google.android.gms.update.R;
import com.synelio.appmanager.data.database.bean.AppInfo2;
import com.synelio.common.dialog.ConfirmDialog;
import com.synelio.common.util.SizeFormatter;
import com.synelio.word.modules.main.fragment.NewMainFragment;
import com.synelio.word.mvpbase.BaseActivity;
import com.synelio.word.view.TransitionModuleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Summary screen for APK files, unused apps and app caches. Counts come from
 * NewMainFragment.appListHolder on every resume.
 */
public class SoftActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    public Toolbar mToolbar;

    @BindView(R.id.module_not_use)
    public TransitionModuleItem module_noUser;
    @BindView(R.id.rl_ad_container)
    public RelativeLayout adView;
    @BindView(R.id.clean_root_view)
    public RelativeLayout viewGroup;
    @BindView(R.id.module_apk)
    public TransitionModuleItem moduleApk;
    @BindView(R.id.module_cache)
    public TransitionModuleItem moduleCache;

    /**
     * Both counts are reset and recomputed in onResume, and they stay 0 until it first runs.
     */
    public int apkCount = 0;
    public int unusedCount = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_soft;
    }

    @Override
    public void onBackPressed() {
        // Nothing is left to handle, so back leaves without asking.
        if (apkCount == 0 && unusedCount == 0) {
            finish();
            return;
        }

        // Only the first count shown is wrapped in the font tag. For example, 3 APKs and 2 unused
        // apps give 还有<font color=#E42D15>3</font>个无用安装包，2款4周未使用的应用，是否继续处理？, while 0 APKs and 5
        // unused apps put the tag around 5, followed by the unused-app clause.
        StringBuffer sb = new StringBuffer();
        sb.append("还有<font color=#E42D15>");
        if (apkCount > 0) {
            sb.append(apkCount + "");
            sb.append("</font>个无用安装包，");

            if (unusedCount > 0) {
                sb.append(unusedCount + "");
                sb.append("款4周未使用的应用，");
            }
        } else if (unusedCount > 0) {
            sb.append(unusedCount + "");

            sb.append("</font>款4周未使用的应用，");
        }
        sb.append("是否继续处理？");
        // The continue action is empty, so choosing it leaves the activity open; only cancel calls
        // finish.
        ConfirmDialog.show(this, R.drawable.icon_soft_back_dialog, sb.toString(), new ConfirmDialog.ContinueListener() {

            @Override
            public void onContinue() {
            }
        }, new ConfirmDialog.CancelAction() {
            @Override
            public void onCancel() {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list is read again on every resume, so returning from another screen picks up
        // whatever the holder now has.
        List<AppInfo2> list = NewMainFragment.appListHolder.getAppList();
        unusedCount = 0;
        if (list != null && list.size() > 0) {
            List<AppInfo2> listUnused = new ArrayList<>();
            long totalCacheSize = 0;
            for (AppInfo2 info : list) {
                if (info.getLastUseTime() == 0) {
                    listUnused.add(info);
                }
                // Cache is summed over all apps, not just the unused ones.
                totalCacheSize += info.getCacheSize();
            }
            // If no app has a last use time of 0, the whole list is counted instead: 20 apps with
            // none at 0 give 20, while 20 apps with 3 at 0 give 3.
            unusedCount = listUnused.size() == 0 ? list.size() : listUnused.size();

            moduleCache.setVisibility(View.VISIBLE);
            module_noUser.setVisibility(View.VISIBLE);

            moduleCache.setSoftCacheSize(SizeFormatter.formatSize(totalCacheSize));
            // Uses the same fallback as the count, so the module shows the list that was counted.
            module_noUser.setApps(listUnused.size() == 0 ? list : listUnused, 0);
            moduleCache.setApps(list, 2);
        } else {
            // Hidden when no cached app remains.
            moduleCache.setVisibility(View.GONE);
            module_noUser.setVisibility(View.GONE);
        }

        // Reset before the check so that an empty APK list leaves 0 for onBackPressed.
        apkCount = 0;
        List<AppInfo2> listApks = NewMainFragment.appListHolder.getApkList();
        if (listApks != null && listApks.size() > 0) {
            apkCount = listApks.size();

            moduleApk.setVisibility(View.VISIBLE);

            long totalSize = 0;
            for (AppInfo2 info : listApks) {
                // The APK total uses getSize only, with no cache.
                totalSize += info.getSize();
            }

            moduleApk.setSoftCacheSize(SizeFormatter.formatSize(totalSize));
            moduleApk.setApps(listApks, 1);
        } else {
            moduleApk.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        fullScreen(this, false);
        initToolbar(mToolbar, true);
    }
}
