/*
 * Decides when to leave the splash. enterMain is reached from the ad callbacks, from the 5 s
 * timeout or from onResume, and it starts the main screen at most once. The static resumed and
 * pendingMainEntry flags carry the "due but not in front" state between the callbacks and
 * onResume. The launch extras are passed on to MainActivity.
 */
package com.synelio.word.modules.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.widget.FrameLayout;

import com.synelio.common.analytics.Analytics;
import com.synelio.word.R;
import com.synelio.word.constant.AppConstants;
import com.synelio.word.modules.main.base.AbstractBaseActivity;
import com.synelio.word.util.LogUtil;

import mobi.android.SplashAd;
import mobi.android.base.SplashListener;

/**
 * Launcher: shows the cold-start splash ad, then the main screen. The main screen opens when the
 * ad is dismissed, fails ("no ad"), or after 5 s. When that happens while this screen is not in
 * front (the ad was clicked), it waits as pendingMainEntry until the user is back.
 */
public class SplashActivity extends AbstractBaseActivity {
    /** Install channels that get no version-control config at start. */
    public static String[] channelWhitelist = {};
    /** The main screen is due but waits for this screen to be in front again. */
    public static boolean pendingMainEntry;
    /** This screen is in front. */
    public static boolean resumed;

    public static final long TIMEOUT_MS = 5000;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable timeout = () -> {
        LogUtil.log("Splash", "timeout");
        enterMain();
    };
    public boolean entered;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Clears a pending flag that a previous splash may have left, since the field is static.
        pendingMainEntry = false;
        FrameLayout container = findViewById(R.id.splash_container);
        // The timeout is armed before the ad request, so even a request that never answers leads
        // on after 5000 ms.
        handler.postDelayed(timeout, TIMEOUT_MS);
        if (AppConstants.isAdDisabled()) {
            // This runs before onResume, so resumed is normally false here: enterMain only sets
            // pendingMainEntry, and onResume then opens the main screen.
            enterMain();
            return;
        }
        Analytics.logEvent("ad_request", Pair.create("app_start_ad_request", "冷启动开屏广告请求"));
        SplashAd.loadAdMutSyn(container, AppConstants.SlotCodes.slotCode1, new SplashListener() {
            @Override
            public void onError(String slot, String message) {
                LogUtil.log("Splash", "no splash ad: " + message);
                enterMain();
            }

            @Override
            public void onAdClicked() {
                // Marks the main screen as due, so onResume opens it once this screen is back in
                // front.
                pendingMainEntry = true;
            }

            @Override
            public void onAdDismiss() {
                enterMain();
            }

            @Override
            public void onAdLoadedAndShow() {
                Analytics.logEvent("ad_show", Pair.create("app_start_ad_show", "冷启动开屏广告展示"));
            }
        });
    }

    /** Opens the main screen now when this screen is in front, else once it is back. */
    public final void enterMain() {
        // Removing the timeout first means a dismiss followed by the timer cannot enter twice; the
        // entered flag covers the remaining repeats, such as onResume after entry.
        handler.removeCallbacks(timeout);
        if (!resumed) {
            pendingMainEntry = true;
            return;
        }
        if (entered || isFinishing()) {
            return;
        }
        entered = true;
        pendingMainEntry = false;
        Intent intent = new Intent(this, MainActivity.class);
        // Extras are copied so that MainActivity.handleIntent sees launch keys such as from,
        // notify and floatBall.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (pendingMainEntry) {
            enterMain();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * super is not called, so back neither finishes nor leaves this screen.
     */
    @Override
    public void onBackPressed() {
        // The splash cannot be skipped with back.
    }

    @Override
    public void onDestroy() {
        // Drops the timer so it cannot run enterMain after the screen is gone.
        handler.removeCallbacks(timeout);
        super.onDestroy();
    }
}
