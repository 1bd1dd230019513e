/*
 * Runs a phone-cooling scan screen. initView starts a background ScanTask that fills coolingApps
 * and the static cleanData while a Lottie scan animation plays, and the temperature and detail
 * group appear after the animation's second completion. The OK button hands the scanned apps to
 * AppCleaner and opens CleanAnimActivity. The cancel button opens AppListsActivity with the shown
 * temperature, and both buttons finish this screen. Back presses raise a confirm dialog whose
 * wording and analytics depend on whether the detail group is visible yet, and cancelling that
 * dialog leaves through finishToMain.
 */
package com.synelio.word.modules.cpuCooling;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.Group;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.update.R;
import com.synelio.common.analytics.Analytics;
import com.synelio.common.dialog.ConfirmDialog;
import com.synelio.common.rx.RxAsyncTask;
import com.synelio.word.manager.BatteryLevelProvider;
import com.synelio.word.modules.CleanAnimActivity;
import com.synelio.word.modules.main.MainActivity;
import com.synelio.word.modules.main.utils.BoostUtils;
import com.synelio.word.modules.powerOptimize.activities.AppListsActivity;
import com.synelio.word.modules.powerOptimize.data.AppInfo2;
import com.synelio.word.modules.powerOptimize.data.BatteryAppData;
import com.synelio.word.modules.powerOptimize.manager.AppCleaner;
import com.synelio.word.modules.powerOptimize.utils.BatteryUtil;
import com.synelio.word.mvpbase.BaseActivity;
import com.synelio.word.util.ActivityStateUtil;

import java.util.List;

public class CoolActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.tv_tip)
    public TextView tv_tip;
    @BindView(R.id.btn_ok)
    public TextView btn_ok;
    @BindView(R.id.tv_cpu_temp)
    public TextView tv_cpu_temp;
    @BindView(R.id.groupDetail)
    public Group groupDetail;
    @BindView(R.id.animationView)
    public LottieAnimationView animationView;

    /**
     * Static, so the list from the latest finished scan outlives this activity and is shared by
     * every instance; ScanTask.onPostExecute replaces it.
     */
    public static BatteryAppData cleanData = new BatteryAppData();
    /**
     * Null until ScanTask.doInBackground assigns it, so a tap on OK before the scan ends cleans
     * nothing.
     */
    public List<AppInfo2> coolingApps;
    /**
     * Counts update callbacks whose animated fraction reached 1; the scan result is revealed when
     * it reaches 2.
     */
    public int finishedCount = 0;
    @BindView(R.id.ad_view)
    public RelativeLayout adView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cool;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void initView() {
        BaseActivity.fullScreen(this, false);
        toolbar.setTitle("手机降温");
        btn_ok.setText("一键降温");
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // The scan starts before the animation is configured; the two run independently, and the
        // result display waits on the animation, not on the scan.
        new ScanTask().execute(new Void[0]);


        animationView.setImageAssetsFolder("anim/coolingscan/images");
        animationView.setAnimation("anim/coolingscan/data.json");
        animationView.removeAllAnimatorListeners();
        // One repeat gives two passes, which is why the listener below waits for a second fraction
        // of 1 before showing the result.
        animationView.setRepeatCount(1);
        animationView.addAnimatorUpdateListener(animation -> {
            if (animation.getAnimatedFraction() == 1) {
                finishedCount++;
                if (finishedCount == 2) {
                    // The update listener can fire after the activity has become invalid or its
                    // views are gone, so both are checked before touching the views.
                    if (!ActivityStateUtil.isActivityInvalid(CoolActivity.this) && tv_tip != null) {
                        tv_tip.setText("扫描完成");
                        showTemperature();
                    }
                }
            }
        });
        MainActivity.logMessage("mobile_cooling");
        Analytics.logEvent("page_show", Pair.create("temperature", "降温扫描结果页"));
    }

    @Override
    public void onResume() {
        // Playback starts on every resume, so the scan animation runs again whenever the screen
        // returns to the foreground.
        animationView.playAnimation();
        super.onResume();
    }

    @OnClick({R.id.btn_ok, R.id.btn_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // Cleaning is requested before the animation screen opens and this activity
                // finishes, so it uses whatever list the scan has assigned by now.
                manageCoolingApps();
                startActivity(new Intent(this, CleanAnimActivity.class).putExtra("type", 1));
                Analytics.logEvent("page_click_btn", Pair.create("features_return_result_page_bnt_click", "temperature_detail_delete"));
                finish();
                break;
            case R.id.btn_cancel:
                // The temperature text is passed as currently shown; before showTemperature runs
                // it is whatever the layout holds.
                startActivity(new Intent(this, AppListsActivity.class).putExtra("type", 1)
                        .putExtra("temp", tv_cpu_temp.getText()));
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * When BatteryLevelProvider reports availability a fixed 35 is shown, otherwise the value
     * comes from BoostUtils.getCpuTemperature. Making groupDetail visible also switches
     * onBackPressed to its post-scan dialog.
     */
    public final void showTemperature() {
        int temp;
        if (BatteryLevelProvider.isAvailable()) {
            temp = 35;

        } else {
            temp = BoostUtils.getCpuTemperature();
        }
        groupDetail.setVisibility(View.VISIBLE);
        tv_cpu_temp.setText(temp + "℃");
    }

    public final void manageCoolingApps() {
        // Skips the cleaner when the scan has not assigned a list yet or found no apps.
        if (coolingApps != null && coolingApps.size() > 0) {
            AppCleaner.clean(this, coolingApps, null);
        }
    }

    @Override
    public void onBackPressed() {
        // groupDetail becomes visible only in showTemperature, so its visibility tells a finished
        // scan (type 1) from one still running (type 2).
        if (groupDetail.getVisibility() == View.VISIBLE) {
            showKeepDialog(1, R.drawable.ic_keep_cool, "降温尚未完成，CPU温度<font color=#E42D15>" + tv_cpu_temp.getText().toString() + "</font>，是否继续释本次降温？");
            Analytics.logEvent("temperature_scan_result_keep_window_show");
        } else {
            showKeepDialog(2, R.drawable.ic_keep_cool, "扫描尚未完成，CUP温度过高会缩短手机寿命，降温仅需数秒，确定放弃本次降温？");
            Analytics.logEvent("temperature_scan_keep_window_show");
        }
    }

    // 扫描任务
    public class ScanTask extends RxAsyncTask<Void, Void, List<AppInfo2>> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * On Android O and later the running apps are fetched with a second argument of 0, and
         * earlier versions use the full app list. The list is stored in coolingApps from the
         * background thread and also returned for onPostExecute.
         */
        @Override
        public List<AppInfo2> doInBackground(Void... arg0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                coolingApps = BatteryUtil.getInstance().getRunningApps(CoolActivity.this, 0);
            } else {
                coolingApps = BatteryUtil.getInstance().getAllApps();
            }
            return coolingApps;
        }

        @Override
        public void onPostExecute(List<AppInfo2> result) {
            super.onPostExecute(result);
            cleanData.setAppList(result);
        }
    }

    /**
     * type picks the analytics events: 1 for the result-page dialog, 2 for the scanning dialog.
     * The first callback only logs and leaves the screen open, while the second logs and then
     * leaves through finishToMain.
     */
    public final void showKeepDialog(int type, int resId, String msg) {
        ConfirmDialog.show(this, resId, msg,
                () -> {
                    if (type == 1) {
                        Analytics.logEvent("temperature_scan_result_keep_window_continue_click");
                    }

                    if (type == 2) {
                        Analytics.logEvent("temperature_scan_keep_window_continue_click");
                    }
                },
                () -> {
                    if (type == 2) {
                        Analytics.logEvent("temperature_scan_keep_window_cancel_click");
                    }
                    if (type == 1) {
                        Analytics.logEvent("temperature_scan_result_keep_window_cancel_click");
                    }
                    finishToMain();

                });
    }

    public final void finishToMain() {
        // Starts MainActivity only when its isActive flag is false; this activity finishes either
        // way.
        if (!MainActivity.isActive) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }
}
