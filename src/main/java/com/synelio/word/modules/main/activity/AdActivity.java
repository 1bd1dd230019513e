/*
 * Shows a splash ad on warm start, then leaves either for the default screen or for a feature page
 * named by the launching intent. initView clears the static flags shared with SplashActivity,
 * reads the source extra, and arms a 10-second timeout. It then shows a cached ad for the install
 * channel, or loads a new one. The screen can end three ways: the timeout fires, the ad is
 * dismissed, or the screen resumes while SplashActivity's flags are both set. Each of these checks
 * conditionMet first, so markConditionMet and its routing run at most once. The back key is
 * swallowed while the ad is up.
 */
package com.synelio.word.modules.main.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.mobi.core.constant.Constants;
import com.mobi.main.historytoday.HistoryTodayActivity;
import com.mobi.main.weather.WeatherActivity;
import com.mobi.news.ui.NewDetialActivity;
import com.synelio.common.analytics.Analytics;
import com.synelio.word.R;
import com.synelio.word.constant.AppConstants;
import com.synelio.word.modules.main.MainActivity;
import com.synelio.word.modules.main.SplashActivity;
import com.synelio.word.modules.main.netspeedtest.NetSpeedTestActivity;
import com.synelio.word.modules.mirror.CalendarActivity;
import com.synelio.word.modules.phoneBoost.NewBoostActivity;
import com.synelio.word.modules.powerOptimize.activities.BatteryActivity;
import com.synelio.word.modules.storage.ScanJunkActivity;
import com.synelio.word.modules.viruskillnew.VirusKillActivity;
import com.synelio.word.mvpbase.BaseActivity;
import com.synelio.word.util.AdEntry;
import com.synelio.word.util.AdLoader;
import com.synelio.word.util.AppInstallUtil;
import com.synelio.word.util.LogUtil;

import mobi.android.SplashAd;
import mobi.android.base.ComponentHolder;
import mobi.android.base.SplashListener;

public class AdActivity extends BaseActivity {

    /**
     * Set only by markConditionMet; every exit path checks it first, so the exit work is done
     * once.
     */
    public boolean conditionMet;

    /**
     * Set by cancelTimeout and read only to choose the label logged when the timeout runnable
     * runs.
     */
    public boolean timeoutCancelled = false;
    /**
     * Becomes true after the first onAdDismiss, so a repeated dismiss logs the second label
     * instead of the first.
     */
    public boolean adDismissed = false;
    /**
     * Set by readSourceExtra only when the KEY_FROM extra holds a non-empty string; fromSource
     * keeps "value" otherwise.
     */
    public boolean hasSourceExtra = false;
    public String fromSource = "value";

    @BindView(R.id.ad_frame_layout)
    public FrameLayout frameLayout;

    /**
     * Posted by startTimeout. If the ad has not ended the screen within 10 seconds, it marks the
     * condition met and finishes.
     */
    public final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            String exitLabel = "倒计时结束正常跳转";
            if (timeoutCancelled) {
                exitLabel = "倒计时结束异常跳转";
            }

            Analytics.logEvent("ad_request", Pair.create("app_inside_ad_request", exitLabel));
            if (!conditionMet) {
                markConditionMet();
                finish();
            }
        }
    };

    /**
     * Bound to the main looper, so the timeout runs on the UI thread. cancelTimeout clears every
     * callback on this handler, not just the timeout.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());


    @Override
    public int getLayoutId() {
        return R.layout.activity_ad;
    }

    /**
     * 返回到主界面
     */
    public final void startMainActivity() {
        // Starts MainActivity when it is not active, or always when a source extra was given.
        // routeToTarget calls this before starting the target, so the target opens above the main
        // screen.
        if (!MainActivity.isActive || hasSourceExtra) {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    /**
     * Called when the ad is shown, when it is dismissed, and in onDestroy, so a stale timeout
     * cannot finish the screen later.
     */
    public final void cancelTimeout() {
        timeoutCancelled = true;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public final void loadSplashAd() {
        // Loads a fresh ad into frameLayout. The listener decides when to cancel the timeout and
        // leave.
        SplashAd.loadAdMutSyn(frameLayout, getAdSlotId(), new AdSplashListener());
    }

    public final String getAdSlotId() {
        // Uses slotCode1 for launches that carry a source and slotCode13 for a plain warm start.
        if (hasSourceExtra) {
            return AppConstants.SlotCodes.slotCode1;
        }
        return AppConstants.SlotCodes.slotCode13;
    }

    public final void readSourceExtra() {
        Intent intent = getIntent();
        // Checks getExtras() for null before containsKey. An empty value leaves hasSourceExtra
        // false, so the screen behaves as a plain warm start.
        boolean hasExtra = intent.getExtras() != null && intent.getExtras().containsKey(Constants.KEY_FROM);
        if (hasExtra) {
            String sourceValue = intent.getExtras().getString(Constants.KEY_FROM);
            if (!TextUtils.isEmpty(sourceValue)) {
                hasSourceExtra = true;
                fromSource = sourceValue;
            }
        }
    }

    /**
     * 满足热启动开屏条件
     */
    public final void markConditionMet() {
        // With a source, routeToTarget starts the target and finishes. It also sets
        // AppConstants.testMode on every call.
        conditionMet = true;
        if (hasSourceExtra) {
            routeToTarget();
        }
        Analytics.logEvent("ad_request", Pair.create("app_inside_ad_request", "热启动满足条件可以展示"));
        AppConstants.testMode = true;
    }

    public final void requestSplashAd() {
        // The splash cache is keyed by install channel. A hit shows the stored entry, and a miss
        // makes a new request.
        String channel = AppInstallUtil.getChannel(this);
        AdEntry entry = AdLoader.splashAdCache.get(channel);
        if (entry == null) {
            loadSplashAd();
        } else {
            showCachedAd(entry);
        }
    }

    @Override
    public void onDestroy() {
        // Removes the pending timeout so its runnable cannot run on a destroyed activity.
        cancelTimeout();
        LogUtil.log("应用开屏 热启动 -------》onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the user cannot leave before the ad or the
        // timeout ends the screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.log("应用开屏 热启动 -------》onNewIntent");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.log("请求自定义插屏广告 --------------------------> onPause");
        // Clears the static flag so the next onResume can tell it follows a pause.
        SplashActivity.resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.log("请求自定义插屏广告 --------------------------> onResume");

        // initView clears resumed, so the first onResume never exits here. It only sets resumed to
        // true at its end, and onPause clears it again.
        if (SplashActivity.pendingMainEntry && SplashActivity.resumed) {
            if (!conditionMet) {
                if (frameLayout != null) {
                    frameLayout.removeAllViews();
                }
                markConditionMet();
                finish();
            }
        }

        SplashActivity.resumed = true;
    }

    public final void routeToTarget() {
        // Every route carries fromSource under KEY_FROM. For example, VALUE_RUBBISH ensures
        // MainActivity runs, then opens ScanJunkActivity. "sprint_magnify" and any unknown value
        // open MainActivity directly, without calling startMainActivity first.
        Intent intent = new Intent();
        intent.putExtra(Constants.KEY_FROM, fromSource);

        if ("sprint_magnify".equals(fromSource)) {
            intent.setClass(this, MainActivity.class);
        } else if (Constants.VALUE_RUBBISH.equals(fromSource)) {
            startMainActivity();
            intent.setClass(this, ScanJunkActivity.class);
        } else if (Constants.VALUE_SPEED.equals(fromSource)) {
            startMainActivity();
            intent.setClass(this, NewBoostActivity.class);
        } else if (Constants.VALUE_BATTERY.equals(fromSource)) {
            startMainActivity();
            intent.setClass(this, BatteryActivity.class);
        } else if (Constants.VALUE_NET.equals(fromSource)) {
            startMainActivity();
            intent.setClass(this, NetSpeedTestActivity.class);
        } else if ("sprint_boost".equals(fromSource)) {
            startMainActivity();
            intent.setClass(this, NewBoostActivity.class);
        } else if ("sprint_virus".equals(fromSource)) {
            startMainActivity();
            intent.setClass(this, VirusKillActivity.class);
        } else if ("sprint_calendar".equals(fromSource)) {
            startMainActivity();
            intent.setClass(this, CalendarActivity.class);
        } else if ("sprint_history".equals(fromSource)) {
            startMainActivity();
            intent.setClass(this, HistoryTodayActivity.class);
        } else if ("sprint_weather".equals(fromSource)) {
            startMainActivity();
            intent.setClass(this, WeatherActivity.class);
        }else if (Constants.VALUE_NEWS.equals(fromSource)) {
            startMainActivity();
            // Forwards the news id from the launching intent, or 0 when it is absent.
            intent.putExtra("NEWSDETIALID", getIntent().getIntExtra("NEWSDETIALID", 0));
            intent.setClass(this, NewDetialActivity.class);
        } else {
            intent.setClass(this, MainActivity.class);
        }

        startActivity(intent);
        finish();
    }

    @Override
    public void initView() {
        // Resets the flags SplashActivity shares before the source is read and the timeout is
        // armed. The timeout starts before the ad request, so a request that never calls back
        // still ends after 10 seconds.
        SplashActivity.pendingMainEntry = false;
        SplashActivity.resumed = false;
        readSourceExtra();
        if (this.hasSourceExtra) {
            AppConstants.featureEnabled = false;
        }
        ComponentHolder.setNoDisplayActivity(this);
        Analytics.logEvent("page_show", Pair.create("start_page_show", "热启动"));
        startTimeout();

        Analytics.logEvent("ad_request", Pair.create("app_inside_ad_request", "热启动开屏广告请求"));
        requestSplashAd();
    }

    public final void startTimeout() {
        // 10000 ms, which is 10 seconds after initView.
        mainHandler.postDelayed(timeoutRunnable, 10000);
    }


    public final void showCachedAd(AdEntry entry) {
        // Shows the cached entry in the same frame, with the same listener as a fresh load, so
        // both paths end the screen the same way.
        AdLoader.showSplashAd(2, this, 0L, entry, frameLayout, new AdSplashListener());
    }

    /**
     * An inner class, so callbacks read and change the activity's flags and frame directly.
     */
    public class AdSplashListener implements SplashListener {


        @Override
        public void onError(String slotId, String error) {
            LogUtil.log("应用开屏 热启动 -------》开始请求错误 slotId = " + slotId + ",error = " + error);

        }

        @Override
        public void onAdClicked() {

        }

        @Override
        public void onAdDismiss() {
            LogUtil.log("应用开屏 热启动 -------》onAdDismiss");
            String exitLabel = "onAdDismiss结束正常跳转";
            if (adDismissed) {
                exitLabel = "onAdDismiss结束异常跳转";
            }

            Analytics.logEvent("ad_request", Pair.create("app_inside_ad_request", exitLabel));

            adDismissed = true;

            cancelTimeout();
            if (!conditionMet) {
                if (frameLayout != null) {
                    frameLayout.removeAllViews();
                }
                markConditionMet();
                finish();
            }
        }

        @Override
        public void onAdLoadedAndShow() {
            // Cancels the timeout once the ad is showing. After that, only onAdDismiss or the
            // onResume check ends the screen.
            LogUtil.log("应用开屏 热启动 -------》开始请求onAdLoadedAndShow");
            Analytics.logEvent("ad_show", Pair.create("app_inside_ad_show", "热启动开屏广告展示"));

            cancelTimeout();
        }
    }
}
