/*
 * Runs the power-saving scan screen. initView starts a background task that collects running apps,
 * loads a battery snapshot for the remaining-time text and plays a Lottie animation. The progress
 * view's state listener then swaps the progress for the result group. The task's result goes into
 * appList and into the static batteryAppData, which AppListsActivity reads in mode 0. From the
 * results, the details row opens that list, and the button hands appList to AppCleaner and opens
 * CleanAnimActivity; both close this screen. Back asks for confirmation with a message that
 * depends on whether the results are showing.
 */
package com.synelio.word.modules.powerOptimize.activities;

import android.content.Intent;
import android.os.Build;
import android.support.constraint.Group;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.update.R;
import com.synelio.common.analytics.Analytics;
import com.synelio.common.dialog.ConfirmDialog;
import com.synelio.common.rx.RxAsyncTask;
import com.synelio.word.MyApp;
import com.synelio.word.modules.CleanAnimActivity;
import com.synelio.word.modules.main.MainActivity;
import com.synelio.word.modules.powerOptimize.data.AppInfo2;
import com.synelio.word.modules.powerOptimize.data.BatteryAppData;
import com.synelio.word.modules.powerOptimize.data.BatteryInfo;
import com.synelio.word.modules.powerOptimize.manager.AppCleaner;
import com.synelio.word.modules.powerOptimize.utils.BatteryUtil;
import com.synelio.word.modules.powerOptimize.views.BatterySaverTextProgress;
import com.synelio.word.mvpbase.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class BatteryActivity extends BaseActivity {

    @BindView(R.id.bs_progress)
    public BatterySaverTextProgress bsProgress;
    @BindView(R.id.groupDetail)
    public Group groupDetail;
    @BindView(R.id.tv_count)
    public TextView tvCount;
    @BindView(R.id.tv_progress)
    public TextView tvProgress;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.tv_tip)
    public TextView tv_tip;
    @BindView(R.id.lottieAnimView)
    public LottieAnimationView lottieAnimView;
    /**
     * Static and shared with AppListsActivity; each scan result here replaces its list, and it
     * outlives this activity.
     */
    public static BatteryAppData batteryAppData = new BatteryAppData();
    /**
     * A clone of the app-wide battery info when cloning works, otherwise the shared instance
     * itself; stays null if both lookups throw.
     */
    public BatteryInfo batteryInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_battery;
    }

    /**
     * Starts empty and is replaced as a whole on the UI thread when the scan task posts its
     * result.
     */
    public ArrayList<AppInfo2> appList = new ArrayList<>();

    public final void cleanApps() {
        if (appList == null || appList.size() <= 0) {
            return;
        }
        AppCleaner.clean(this, appList, null);
    }

    /**
     * 后台作业任务
     */
    public class BatteryInfoTask extends RxAsyncTask<Void, Void, List<AppInfo2>> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * The result reaches appList only in onPostExecute, on the UI thread that reads it.
         */
        @Override
        public List<AppInfo2> doInBackground(Void... voids) {
            // Android O and newer use getRunningApps with this activity and 0; older versions use
            // the legacy scan.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return BatteryUtil.getInstance().getRunningApps(BatteryActivity.this, 0);
            } else {
                return BatteryUtil.getInstance().getRunningAppsLegacy();
            }
        }

        /**
         * The cast requires both helpers to return an ArrayList. Any other List type throws
         * ClassCastException. A scan that ends after the progress updates the shown count.
         */
        @Override
        public void onPostExecute(List<AppInfo2> runningApps) {
            super.onPostExecute(runningApps);
            appList = (ArrayList<AppInfo2>) runningApps;
            if (tvCount != null) {
                tvCount.setText(appList.size() + "");
            }
            batteryAppData.setAppList(runningApps);
        }
    }


    /**
     * Reads element 0 as hours and element 1 as minutes, so the list must hold at least two
     * entries. For example, [0, 45] shows "45 分钟" and [2, 5] shows "2 小时 5 分钟".
     */
    public final void showRemainingTime() {
        List<Integer> list = batteryInfo.getRemainingTime();
        if (list.get(0) == 0) {
            tv_tip.setText((list.get(1)) + " 分钟");
        } else {
            tv_tip.setText((list.get(0)) + " 小时 " + list.get(1) + " 分钟");
        }
    }

    public final void loadBatteryInfo() {
        // Loaded only once; a later call reuses the existing snapshot and only refreshes the text.
        if (batteryInfo == null) {
            try {
                // If cloning throws, the shared instance is used instead, and the field stays null
                // if that lookup throws too.
                batteryInfo = (BatteryInfo) MyApp.getBatteryInfo().clone();
            } catch (Exception e1) {
                e1.printStackTrace();
                try {
                    batteryInfo = MyApp.getBatteryInfo();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        if (batteryInfo != null) {
            showRemainingTime();
        }
    }

    public final void finishToMain() {
        if (!MainActivity.isActive) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        Analytics.logEvent("page_click_btn",
                Pair.create("features_return_result_page_bnt_click", "electric_scan_return"));
        // A visible result group means the scan is done, so the message quotes the remaining-time
        // text; otherwise it quotes the current battery level. In both dialogs the first callback
        // is empty and the second calls finishToMain.
        if (groupDetail.getVisibility() == View.VISIBLE) {
            ConfirmDialog.show(this, R.mipmap.icon_white_logo, "省电尚未完成，预计延长使用时长<font color=#E42D15>" + tv_tip.getText().toString() + "</font>，是否继续释本次省电？", () -> {
            }, this::finishToMain);
        } else {
            // Reads the level from MyApp.getBatteryInfo() directly rather than from the
            // batteryInfo field.
            ConfirmDialog.show(this, R.mipmap.icon_white_logo, "扫描尚未完成，电量剩余<font color=#E42D15>" + MyApp.getBatteryInfo().getLevel() + "%</font>，省电仅需数秒，确定放弃本次省电？", () -> {
            }, this::finishToMain);
        }
    }

    @Override
    public void onDestroy() {
        // Stopping the progress and clearing its listener keeps the completion callback from
        // reaching the views after destruction.
        if (bsProgress != null) {
            bsProgress.stopProgress();
            bsProgress.setStateListener(null);
        }
        if (lottieAnimView != null) {
            lottieAnimView.cancelAnimation();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the progress on every resume with 2500 as its argument; its listener then
        // reveals the results.
        bsProgress.startProgress(2500);
    }

    @Override
    public void initView() {
        fullScreen(this, false);
        toolbar.setTitle("超强省电");
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        toolbar.inflateMenu(R.menu.menu_battery);
        toolbar.setOnMenuItemClickListener(item -> { startActivity(new Intent(this, WhiteListSaveActivity.class)); return true; });
        // The scan runs alongside the progress and both write tvCount, so the one that finishes
        // second leaves the final count.
        new BatteryInfoTask().execute();
        loadBatteryInfo();
        lottieAnimView.setImageAssetsFolder("anim/batteryscan/images");
        lottieAnimView.setAnimation("anim/batteryscan/data.json");
        lottieAnimView.removeAllAnimatorListeners();
        lottieAnimView.playAnimation();
        // The null checks cover fields cleared by unbind. If the scan has not returned yet,
        // appList is still the empty initial list and the count shows 0.
        bsProgress.setStateListener(() -> {
            //加载列表
            if (bsProgress != null && lottieAnimView != null) {
                tvCount.setText(appList.size() + "");
                bsProgress.setVisibility(View.GONE);
                lottieAnimView.cancelAnimation();
                groupDetail.setVisibility(View.VISIBLE);
            }
        });
        MainActivity.logMessage("super_power_saving");
        Analytics.logEvent("page_show",
                Pair.create("electric", "降温扫描结果页"));
    }

    @OnClick({R.id.ll_detail, R.id.btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_detail:
                // Mode 0 of AppListsActivity reads batteryAppData, which only the scan task fills.
                // The tip carries the remaining-time text.
                startActivity(new Intent(this, AppListsActivity.class).putExtra("type", 0).putExtra("tip", tv_tip.getText().toString()));
                finish();
                break;
            case R.id.btn:
                //开始清理
                cleanApps();
                //跳转到清理动画界面
                startActivity(new Intent(this, CleanAnimActivity.class).putExtra("type", 0).putExtra("app_num", appList.size()).putExtra("tip", tv_tip.getText().toString()));
                // app_num is the size of appList at the time of the tap.
                Analytics.logEvent("page_click_btn",
                        Pair.create("features_return_result_page_bnt_click", "electric_scan_result_one_electric"));
                finish();
                break;
        }
    }

}
