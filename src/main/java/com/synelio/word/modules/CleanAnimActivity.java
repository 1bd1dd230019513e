/*
 * Plays a full-screen cleaning animation for one of three modes picked by the "type" extra (0, 1
 * or 7), then records the result and opens the result screen. initView chooses the Lottie asset,
 * the finish-view texts and the result strings for the type. onResume starts a 100 ms timer whose
 * ticks pass through the handler to step through app icons for types 0 and 7, and it starts the
 * looping animation after 500 ms. The first animator frame at fraction 1.0 calls recordResult,
 * which saves preferences and posts an EventBus message, and then showResultPage, which opens
 * NewResultActivity and finishes. Back opens a keep dialog whose cancel button returns to the main
 * screen.
 */
package com.synelio.word.modules;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.update.R;
import com.mobi.core.constant.Constants;
import com.synelio.common.analytics.Analytics;
import com.synelio.common.dialog.ConfirmDialog;
import com.synelio.common.util.PrefsUtil;
import com.synelio.word.adutils.AdManager;
import com.synelio.word.constant.AppConstants;
import com.synelio.word.event.EventMessage;
import com.synelio.word.modules.main.MainActivity;
import com.synelio.word.modules.main.utils.BoostUtils;
import com.synelio.word.modules.notification.NotificationHelper;
import com.synelio.word.modules.phoneBoost.FunctionFinishView;
import com.synelio.word.modules.phoneBoost.NewBoostActivity;
import com.synelio.word.modules.powerOptimize.activities.BatteryActivity;
import com.synelio.word.modules.powerOptimize.data.AppInfo;
import com.synelio.word.modules.powerOptimize.views.RoundImageView;
import com.synelio.word.modules.result.NewResultActivity;
import com.synelio.word.mvpbase.BaseActivity;
import com.synelio.word.util.ActivityStateUtil;
import com.synelio.word.util.DensityUtil2;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class CleanAnimActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.lottie)
    public LottieAnimationView lottieAnimView;
    @BindView(R.id.img_app)
    public RoundImageView img_app;
    @BindView(R.id.tv_tip)
    public TextView tv_tip;
    @BindView(R.id.finish_view)
    public FunctionFinishView finish_view;
    @BindView(R.id.anim_tip)
    public Group anim_tip;

    /**
     * Source of icons for the tick handler: BatteryActivity.batteryAppData for type 0 and
     * NewBoostActivity.boostData for type 7. It stays null for type 1.
     */
    public List<AppInfo> appList;
    public Timer timer;
    public int appIndex = 0;
    /**
     * type falls back to 7 when the intent has no such extra. speedSaved is only filled for type
     * 7.
     */
    public int type, speedSaved;
    public int temperatureDiff;
    /**
     * Set by the animator listener. Until then the toolbar home item is refused.
     */
    public boolean animDone = false;
    /**
     * resultTip goes to the result page as "result_tip". resultSummary is stored in preferences
     * and sent with the EventBus message.
     */
    public String resultTip, resultSummary;


    @Override
    public int getLayoutId() {
        return R.layout.activity_clean_anim;
    }

    // Shows the next app icon on every timer tick until the list is exhausted
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (appList != null && appList.size() > 0) {
                    // Once every app has been shown the icon stops changing, but the timer keeps
                    // ticking until onPause or onDestroy cancels it.
                    if (appIndex >= appList.size()) {
                        return;
                    } else {
                        // With 5 apps and 100 ms ticks, every icon has been shown about half a
                        // second after the timer starts.
                        img_app.setImageDrawable(appList.get(appIndex).getAppIcon());
                        appIndex++;
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The ad (when "showAd" is true) and the entry event apply only to launches that carry a
        // non-empty KEY_FROM extra.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra(Constants.KEY_FROM))) {
            if (getIntent().getBooleanExtra("showAd", false)) {
                AdManager.showAd(AppConstants.SlotCodes.externalBoost);
            }
            Analytics.logEvent("external_click",
                    Pair.create("scenes_window_scenes_app", "外部场景手机加速进入app"));
        }
    }

    @Override
    public void onDestroy() {
        if (lottieAnimView != null) {
            if (lottieAnimView.isAnimating()) {
                lottieAnimView.cancelAnimation();
            }
            lottieAnimView = null;
        }
        // Cancelling the timer and clearing message 1 come before the handler is nulled, because
        // the TimerTask posts through that field.
        if (timer != null) {
            timer.cancel();
            handler.removeMessages(1);
            handler = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Before the animation reaches its end, home only shows a wait toast and returns
            // false.
            if (!animDone) {
                showToast("正在清理，请稍等");
                return false;
            }
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (lottieAnimView.isAnimating()) {
            lottieAnimView.pauseAnimation();
        }
        // The Timer is cancelled, not paused. onResume builds a new one, and appIndex is kept, so
        // icons carry on from where they stopped.
        if (timer != null) {
            timer.cancel();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only types 0 and 7 have an app list to step through.
        if (type == 0 || type == 7) {
            tv_tip.setText("正在休眠应用...");
            timer = new Timer();

            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(1);
                }
            };
            // No delay, 100 ms period. run executes on the Timer thread, so it only posts message
            // 1, and the icon is changed on the main thread by the handler.
            timer.schedule(task, 0, 100);
        }
        // The 500 ms delay runs after every resume. The null check covers the view being cleared
        // by onDestroy before the runnable fires.
        lottieAnimView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (lottieAnimView != null) {
                    lottieAnimView.playAnimation();
                }
            }
        }, 500);
    }

    @Override
    public void initView() {
        fullScreen(this, false);
        // For any value other than 0, 1 or 7, no animation, app list or result strings are set.
        type = getIntent().getIntExtra("type", 7);
        String title = getResultTitle();

        toolbar.setTitle(title);
        toolbar.setNavigationOnClickListener((view) -> onBackPressed());

        img_app.setCornerRadius(DensityUtil2.dp2px(30));

        if (type == 0) {
            tv_tip.setText("正在降温...");
            lottieAnimView.setAnimation("anim/batteryclean/data.json");
            appList = BatteryActivity.batteryAppData.getPowerApps();
            finish_view.setShowImg(R.drawable.ic_finish_battery);

            // app_num defaults to 1. The "tip" extra holds the extended-time text used in the
            // finish view, the summary and resultTip.
            int appNum = getIntent().getIntExtra("app_num", 1);
            finish_view.setShowtext(getString(R.string.anim_apps_slept, appNum));

            String extendedTime = getIntent().getStringExtra("tip");

            finish_view.setShowtextDes(getString(R.string.anim_time_extended, extendedTime));
            resultSummary = getString(R.string.anim_apps_slept, appNum) + "，延长" + extendedTime + "使用时长";
            MainActivity.logMessage("super_power_saving");
            resultTip = "已延长使用时间：" + extendedTime;

        } else if (type == 1) {
            lottieAnimView.setImageAssetsFolder("anim/cooling/images");
            lottieAnimView.setAnimation("anim/cooling/data.json");
            finish_view.setShowImg(R.drawable.ic_finish_cool);
            // A drop of 3 gives resultTip "-3℃", and temperatureDiff is later sent as the event
            // message.
            temperatureDiff = BoostUtils.getTemperatureDrop();
            String tip = getString(R.string.anim_temp_dropped, temperatureDiff);
            finish_view.setShowtext(tip);
            finish_view.setShowtextDes("60秒后效果达到最佳");
            MainActivity.logMessage("mobile_cooling");
            resultTip = "-" + temperatureDiff + "℃";

        } else if (type == 7) {
            lottieAnimView.setAnimation("anim/batteryclean/data.json");
            appList = NewBoostActivity.boostData.getPowerApps();
            finish_view.setShowImg(R.drawable.ic_finish_boost);
            if (appList != null) {
                finish_view.setShowtext(getString(R.string.anim_apps_boosted, appList.size()));
            }
            // A value of 12 gives resultTip "12%" and resultSummary built from the same number.
            speedSaved = BoostUtils.getSpeedBoostPercent();
            finish_view.setShowtextDes("速度提升" + speedSaved + "%");
            resultSummary = "已加速" + speedSaved + "%";
            MainActivity.logMessage("mobile_speed");
            resultTip = speedSaved + "%";
        }
        lottieAnimView.loop(true);
        // The listener runs on every frame, and only a frame whose fraction equals 1.0 ends the
        // flow. animDone is set before the state check, so home unlocks even when the activity is
        // no longer valid and no navigation happens.
        lottieAnimView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percentage = animation.getAnimatedFraction();
                if (percentage == 1.0) {
                    animDone = true;
                    if (ActivityStateUtil.isActivityInvalid(CleanAnimActivity.this)) {
                        return;
                    }

                    // The result is recorded before the result page opens, so the preferences and
                    // the event exist by the time it starts.
                    recordResult();
                    showResultPage();
                }
            }
        });

        loadInterstitialAd();
    }

    public final void loadInterstitialAd() {
        // Skipped when the activity is invalid or ads are disabled. Otherwise the native slot
        // loads during initView, while the animation is still running.
        if (ActivityStateUtil.isActivityInvalid(this)) return;
        if (AppConstants.isAdDisabled()) return;
        AdManager.loadNativeAd(AppConstants.SlotCodes.slotCode12);
    }

    public final void showResultPage() {
        // The notification log runs even when the activity is invalid. Only the navigation and
        // finish are skipped.
        NotificationHelper.InstanceHolder.getInstance().logShowNotify();
        if (ActivityStateUtil.isActivityInvalid(this)) return;

        startActivity(new Intent(this, NewResultActivity.class)
                .putExtra("type", type)
                .putExtra("title", getResultTitle())
                .putExtra("result_tip", resultTip));

        // Finishing removes this screen, so leaving the result page does not come back to the
        // animation.
        finish();
    }

    public final void recordResult() {
        // Each run stores one timestamp under a key for its type. "phone_boost_time" is the key
        // that BoostProgress.getPercent reads to halve its value.
        long curTime = System.currentTimeMillis();
        if (type == 0) {
            PrefsUtil.putString("battery_result_tip", resultSummary);
            PrefsUtil.putLong("battery_time", curTime);
            postResultEvent(80006, resultSummary);
        } else if (type == 1) {
            PrefsUtil.putLong("cpu_time", curTime);
            postResultEvent(80007, temperatureDiff + "");
        } else if (type == 7) {
            PrefsUtil.putString("speed_result_tip", resultSummary);
            PrefsUtil.putLong("phone_boost_time", curTime);
            postResultEvent(80002, resultSummary);
        }

    }

    public final String getResultTitle() {
        // An unknown type returns the empty string, which then becomes both the toolbar title and
        // the result page title.
        String title = "";
        if (type == 0) {
            title = "超强省电";
        } else if (type == 1) {
            title = "手机降温";
        } else if (type == 7) {
            title = "手机加速";
        }
        return title;
    }

    @Override
    public void onBackPressed() {
        if (type == 0) {
            // The "tip" extra is inserted into an HTML-coloured span. A missing extra is
            // concatenated as "null".
            showKeepDialog(R.drawable.ic_keep_battery, "省电即将完成，预计延长使用时长<font color=#E42D15>" + getIntent().getStringExtra("tip") + "</font>，是否继续本次省电？");
            Analytics.logEvent("electric_over_result_keep_window_show");
        } else if (type == 1) {
            showKeepDialog(R.drawable.ic_keep_cool, "手机降温即将完成，是否继续本次降温？");
            Analytics.logEvent("temperature_over_result_keep_window_show");

        } else if (type == 7) {
            showKeepDialog(R.drawable.ic_keep_boost, "手机加速即将完成，是否继续释放手机内存？");
            Analytics.logEvent("speed_over_result_keep_window_show");

        }
    }

    public final void showKeepDialog(int drawable, String text) {
        // Continue only logs, and the animation keeps running. Cancel logs and then leaves through
        // openMainAndFinish.
        ConfirmDialog.show(this, drawable, text, new ConfirmDialog.ContinueListener() {
            @Override
            public void onContinue() {
                if (type == 0) {
                    Analytics.logEvent("electric_over_result_keep_window_continue_click");
                } else if (type == 1) {
                    Analytics.logEvent("temperature_over_result_keep_window_continue_click");
                } else if (type == 7) {
                    Analytics.logEvent("speed_over_result_keep_window_continue_click");
                }

            }
        }, new ConfirmDialog.CancelAction() {
            @Override
            public void onCancel() {
                if (type == 0) {
                    Analytics.logEvent("electric_over_result_keep_window_cancel_click");
                } else if (type == 1) {
                    Analytics.logEvent("temperature_over_result_keep_window_cancel_click");
                } else if (type == 7) {
                    Analytics.logEvent("speed_over_result_keep_window_cancel_click");
                }
                openMainAndFinish();
            }
        });
    }

    public final void openMainAndFinish() {
        // MainActivity is started only when its isActive flag is false, so a second one is not
        // launched while it is active.
        if (!MainActivity.isActive) {
            startActivity(new Intent(CleanAnimActivity.this, MainActivity.class));
        }
        finish();
    }

    public final void postResultEvent(int code, String message) {
        // Only the three codes used by recordResult are posted. Any other code is dropped without
        // an event.
        if (code == 80006) {
            EventBus.getDefault().post(new EventMessage(80006, message));
        } else if (code == 80007) {
            EventBus.getDefault().post(new EventMessage(80007, message));
        } else if (code == 80002) {
            EventBus.getDefault().post(new EventMessage(80002, message));
        }
    }
}
