/*
 * Screen that scans running apps, shows how much memory is in use, and lets the user clean the
 * found apps or open the app list. initView starts BoostScanTask in the background, while onResume
 * plays a Lottie animation after a delay, and its end reveals the detail group. The scan fills
 * scanResults, the shown percentage, memoryPercent and the shared boostData; the clean button
 * passes scanResults to AppCleaner and moves on to the clean animation. The back key never leaves
 * directly: it shows a confirm dialog, and only its cancel choice goes to the main screen.
 */
package com.synelio.word.modules.phoneBoost;

import android.animation.Animator;
import android.content.Intent;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.constraint.Group;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.synelio.common.analytics.Analytics;
import com.synelio.common.dialog.ConfirmDialog;
import com.synelio.common.rx.RxAsyncTask;
import com.synelio.word.R;
import com.synelio.word.modules.CleanAnimActivity;
import com.synelio.word.modules.main.MainActivity;
import com.synelio.word.modules.powerOptimize.activities.AppListsActivity;
import com.synelio.word.modules.powerOptimize.data.AppInfo2;
import com.synelio.word.modules.powerOptimize.data.BatteryAppData;
import com.synelio.word.modules.powerOptimize.manager.AppCleaner;
import com.synelio.word.modules.powerOptimize.utils.BatteryUtil;
import com.synelio.word.mvpbase.BaseActivity;
import com.synelio.word.util.DensityUtil2;
import com.synelio.word.util.FileSizeUtil;

import java.text.DecimalFormat;
import java.util.List;

public class NewBoostActivity extends BaseActivity {

    /**
     * A static object shared with other screens, replaced with each finished scan's app list.
     */
    public static BatteryAppData boostData = new BatteryAppData();
    @BindView(R.id.tv_count)
    public TextView tvCount;
    @BindView(R.id.group_detail)
    public Group groupDetail;
    @BindView(R.id.tv_progress)
    public TextView tvProgress;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.lottie_anim)
    public LottieAnimationView lottieAnimView;
    @BindView(R.id.cl_layout)
    public ConstraintLayout constraintLayout;
    @BindView(R.id.ad_view)
    public RelativeLayout adView;
    /**
     * Written by the scan on a background thread; stays null until the scan finishes, so an early
     * clean does nothing.
     */
    public List<AppInfo2> scanResults;
    /**
     * Shown in the back dialog; keeps this default until the scan has computed the real value.
     */
    public String memoryPercent = "50%";

    public final void startOptimize() {
        if (scanResults != null && scanResults.size() > 0) {
            AppCleaner.clean(NewBoostActivity.this, scanResults, null);
        }
    }

    /**
     * Pins the animation's top to the parent's top, offset by the status bar height, because the
     * screen is full-screen; with a height of 0 the layout is left as it is.
     */
    public final void adjustLottieTop() {
        int topMargin = DensityUtil2.getStatusBarHeight(this);
        if (topMargin > 0) {
            ConstraintSet set = new ConstraintSet();
            set.clone(constraintLayout);
            set.connect(R.id.lottie_anim, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, topMargin);
            set.applyTo(constraintLayout);
        }
    }

    /**
     * 去主页面
     */
    public final void goToMain() {
        // A new main screen is started only if none is active, so an existing one is reused; this
        // screen always finishes.
        if (!MainActivity.isActive) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @OnClick({R.id.btn_my_clean_app, R.id.btn_clean})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_my_clean_app:
                startActivity(new Intent(this, AppListsActivity.class).putExtra("type", 7));
                finish();
                break;
            case R.id.btn_clean:
                // The cleaning starts before the animation screen opens, and this screen finishes
                // so that back does not return here.
                startOptimize();
                Analytics.logEvent("page_click_btn",
                        Pair.create("features_return_result_page_bnt_click", "speed_scan_result_speed"));
                startActivity(new Intent(this, CleanAnimActivity.class).putExtra("type", 7));
                finish();

                break;
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_boost;
    }

    @Override
    public void initView() {

        BaseActivity.fullScreen(this, false);
        toolbar.setTitle("手机加速");
        toolbar.setNavigationOnClickListener(view -> {
            onBackPressed();
        });
        adjustLottieTop();
        // The scan runs alongside the delayed animation; either may finish first.
        new BoostScanTask().execute();
        MainActivity.logMessage("mobile_speed");
        Analytics.logEvent("page_show",
                Pair.create("speed", "手机加速扫描结果页"));
    }

    @Override
    public void onBackPressed() {
        Analytics.logEvent("page_click_btn",
                Pair.create("features_return_result_page_bnt_click", "speed_scan_return"));
       // The detail group becomes visible only when the animation ends, so visibility tells
       // whether the scan view is done and selects the message. super.onBackPressed is never
       // called, so leaving needs the dialog's cancel choice.
       if (groupDetail.getVisibility() == View.VISIBLE) {
           String msg = "手机加速尚未完成，运行内存已占用<font color=#E42D15>" + memoryPercent + "</font>，是否继续释放运行内存？";
           // The first callback only logs and keeps the user here; the second logs and goes to
           // main.
           ConfirmDialog.show(this, R.drawable.ic_clean_dialog_summary, msg, () -> {
                    Analytics.logEvent("speed_scan_result_keep_window_continue_click");
           }, () -> {
               Analytics.logEvent("speed_scan_result_keep_window_cancel_click");
               goToMain();
            });
            Analytics.logEvent("speed_scan_result_keep_window_show");
        } else {
            String msg = "扫描尚未完成，运行内存占用过多或造成<font color=#E42D15>手机卡顿</font>，加速仅需数秒，确定放弃本次加速？";
           ConfirmDialog.show(this, R.drawable.ic_clean_dialog_summary, msg, () -> Analytics.logEvent("speed_scan_keep_window_continue_click"), () -> {
               Analytics.logEvent("speed_scan_keep_window_cancel_click");
               goToMain();
           });
           Analytics.logEvent("speed_scan_keep_window_show");
        }

    }

    public void onDestroy() {
        if (lottieAnimView != null) {
            lottieAnimView.cancelAnimation();
            // Setting the field to null makes a pending delayed play and later playLottieAnim
            // calls return early.
            lottieAnimView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the animation plays again each time the screen comes back.
        playLottieAnim();
        super.onResume();
        Analytics.logEvent("speed_scan_page_show");

    }

    public final void playLottieAnim() {
        if (lottieAnimView == null) return;
        // Old listeners are removed first so that repeated resumes do not stack several end
        // listeners.
        lottieAnimView.removeAllAnimatorListeners();
        // Playback starts one second later; the null check covers a screen destroyed in the
        // meantime.
        lottieAnimView.postDelayed(() -> {
            if (lottieAnimView == null) {
                return;
            }
            lottieAnimView.playAnimation();
        }, 1000);
        lottieAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                groupDetail.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }


        });
    }


    public class BoostScanTask extends RxAsyncTask<Void, Void, List<AppInfo2>> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public List<AppInfo2> doInBackground(Void... params) {
            // From Android O on, the app list comes from the overload that takes a context and 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                scanResults = BatteryUtil.getInstance().getAppList(NewBoostActivity.this, 0);
            } else {
                scanResults = BatteryUtil.getInstance().getAppList();
            }

            return scanResults;
        }

        @Override
        public void onPostExecute(List<AppInfo2> apps) {
            super.onPostExecute(apps);
            DecimalFormat format = new DecimalFormat("###");
            long availableSpare = FileSizeUtil.getAvailableMemory(NewBoostActivity.this);
            double total = FileSizeUtil.getTotalMemory();
            if (tvCount != null) {
                // Used share is (total − available) / total × 100, formatted with no decimals: a
                // total of 4000 and 1000 available give 75%. This assumes both memory values are
                // in the same unit.
                tvCount.setText(format.format((total - availableSpare) / total * 100) + "%");
            }
            memoryPercent = format.format((total - availableSpare) / total * 100) + "%";
            // Publishes the list through the static boostData, where other screens can read it
            // after this one finishes.
            boostData.setAppList(apps);
        }
    }


}
