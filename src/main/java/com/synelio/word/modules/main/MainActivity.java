/*
 * Hosts the five tab pages and is the entry point for launch extras and for the permission and
 * settings results that the pages start. Launch extras from onCreate or onNewIntent go through
 * handleIntent. Granted results become EventBus events that the home page acts on. The static
 * flags isActive and countCleanedSize are shared with other screens and follow this screen's
 * lifetime. logMessage and showExitAd are static so other screens can call them without an
 * instance.
 */
package com.synelio.word.modules.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Pair;

import com.mobi.core.constant.Constants;
import com.synelio.common.analytics.Analytics;
import com.synelio.word.R;
import com.synelio.word.adutils.AdManager;
import com.synelio.word.constant.AppConstants;
import com.synelio.word.event.EventMessage;
import com.synelio.word.modules.floatview.FloatBallUtil;
import com.synelio.word.modules.main.adapter.FragmentAdapter;
import com.synelio.word.modules.main.base.AbstractBaseActivity;
import com.synelio.word.modules.main.fragment.CardFragment;
import com.synelio.word.modules.main.fragment.FunctionFragment;
import com.synelio.word.modules.main.fragment.MeFragment;
import com.synelio.word.modules.main.fragment.NewMainFragment;
import com.synelio.word.modules.main.fragment.VideoFragment;
import com.synelio.word.modules.main.noti.NotificationHelper;
import com.synelio.word.util.LogUtil;
import com.synelio.word.util.PermissionUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: five tabs (home, features, videos, privileges, me) in a pager.
 * It answers the permission requests the home page makes for it (camera for the flashlight and the
 * magnifier, the overlay for the zoom ball) by posting the home page's events, and it opens the
 * magnifier when a launch asks for it ("sprint_magnify").
 */
public class MainActivity extends AbstractBaseActivity {
    /**
     * handleIntent asks for these with REQUEST_STORAGE when a notification launch lacks them; the
     * result of that request posts no event.
     */
    public static final String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Titles follow the order of the fragments built in onCreate; FragmentAdapter receives both,
     * so the two must stay aligned.
     */
    public static final String[] TAB_TITLES = {"首页", "高级功能", "视频", "特权", "我的"};
    public static final int REQUEST_STORAGE = 1;

    /** True while a main screen exists; feature screens then return to it instead of starting one. */
    public static boolean isActive;
    /** Cleaned sizes are added to the home page's totals while it exists, i.e. with isActive. */
    public static boolean countCleanedSize;

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public FragmentAdapter adapter;

    /** Logs that a feature screen was used. */
    public static void logMessage(String feature) {
        LogUtil.log("M_MAIN_ACT", "feature used: " + feature);
        Analytics.logEvent("function_use", Pair.create("function", feature));
    }

    /** Shows the leaving ad (an interstitial) while the main screen exists and ads are on. */
    public static void showExitAd() {
        // Skips the request entirely when no main screen exists or ads are off; otherwise the ad
        // is loaded from slotCode3.
        if (!isActive || AppConstants.isAdDisabled()) {
            return;
        }
        Analytics.logEvent("ad_request", Pair.create("app_inside_ad_request", "退出插屏广告请求"));
        AdManager.loadInterstitialAd(AppConstants.SlotCodes.slotCode3);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set before the pages are built and cleared in onDestroy, so other screens see the flags
        // only during this screen's life.
        isActive = true;
        countCleanedSize = true;
        viewPager = findViewById(R.id.main_view_pager);
        tabLayout = findViewById(R.id.main_tab_layout);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new NewMainFragment());
        fragments.add(new FunctionFragment());
        fragments.add(new VideoFragment());
        fragments.add(new CardFragment());
        fragments.add(new MeFragment());
        adapter = new FragmentAdapter(getSupportFragmentManager(), fragments, TAB_TITLES);
        // Every page stays created, so the home page hears the events the other pages post.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // The launch intent is handled here and later ones in onNewIntent, so both paths apply the
        // same extras.
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new launch instead of the one that created the
        // screen.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * "sprint_magnify" opens the magnifier once the home page is up; "notify" (a notification
     * whose screen needs storage) asks for the storage permissions; "floatBall" shows the float window.
     */
    public final void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        LogUtil.log("M_MAIN_ACT", "from=" + intent.getStringExtra("from"));
        // Jumps to the home tab without animation. View.post sends event 80033 later on the main
        // thread, after the pager is attached, which gives the home page time to be created and
        // subscribed.
        if ("sprint_magnify".equals(intent.getStringExtra(Constants.KEY_FROM))) {
            switchTab(0);
            viewPager.post(() -> EventBus.getDefault().post(new EventMessage(80033)));
        }
        // The storage request runs only when the launch carries notify=true and at least one
        // storage permission is missing.
        if (intent.getBooleanExtra("notify", false) && !PermissionUtil.hasPermissions(this, storagePermissions)) {
            ActivityCompat.requestPermissions(this, storagePermissions, REQUEST_STORAGE);
        }
        // Opened by a tap on the floating ball: its status window comes up over the app.
        if (intent.getBooleanExtra("floatBall", false)) {
            FloatBallUtil.showFloatWindow(this);
        }
    }

    public void switchTab(int index) {
        // Indexes below 0 or at least the page count (5 here) are ignored, as are calls made
        // before onCreate; false jumps without a scroll animation.
        if (viewPager != null && index >= 0 && index < adapter.getCount()) {
            viewPager.setCurrentItem(index, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Granted only if there is at least one result and every one is PERMISSION_GRANTED. An
        // empty array from a cancelled request counts as denied, and so does [granted, denied].
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (!granted) {
            return;
        }
        // Camera granted for the home page: go on with what asked for it.
        if (requestCode == 17) {
            EventBus.getDefault().post(new EventMessage(80029));
        } else if (requestCode == 321) {
            EventBus.getDefault().post(new EventMessage(80033));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the overlay settings of the zoom ball: turn it on once allowed.
        if (requestCode == 4099 && NotificationHelper.getInstance().hasPermission(this)) {
            // The settings screen's resultCode is ignored; whether the overlay is now allowed is
            // read back from NotificationHelper.
            EventBus.getDefault().post(new EventMessage(80032));
        }
    }

    @Override
    public void onDestroy() {
        // The flags are cleared before super.onDestroy, so nothing sees a live main screen while
        // it is torn down.
        isActive = false;
        countCleanedSize = false;
        super.onDestroy();
    }
}
