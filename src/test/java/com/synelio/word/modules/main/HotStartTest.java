/*
 * Robolectric tests that drive the app through AppDriver to check the ad screen shown on launch
 * and on return to the foreground, and the home-key exit ad. They cover where the screen routes
 * after its timeout, how a return after 30 s reopens it over the main screen, and how home-key
 * broadcasts lead to one exit-ad request. The @Before resets AppInit's static counters, and @After
 * destroys every activity the driver still holds and restores the static flags the tests change.
 * Without this, state would carry into the next test. Each test stores its driver in app so
 * tearDown can reach it.
 */
package com.synelio.word.modules.main;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.mobi.core.constant.Constants;
import com.synelio.word.AppDriver;
import com.synelio.word.MyApp;
import com.synelio.word.R;
import com.synelio.word.constant.AppConstants;
import com.synelio.word.init.AppInit;
import com.synelio.word.modules.main.activity.AdActivity;
import com.synelio.word.modules.mirror.MagnifyActivity;
import com.synelio.word.modules.storage.ScanJunkActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hot-start ad screen (AdActivity), its KEY_FROM routes, and the home key's exit ad. */
@RunWith(RobolectricTestRunner.class)
public class HotStartTest {
    /**
     * The Robolectric application; shadowOf on it records the activity intents started and holds
     * granted permissions.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    private AppDriver app;

    /** AppInit counts started activities in a static; earlier tests leave theirs started. */
    @Before
    public void noActivityStarted() throws Exception {
        // Sets the int field to 0 and the other field to 0L. The null target works because the
        // fields are static, and setAccessible lets the test write them whatever their visibility.
        for (String name : new String[]{"startedActivities", "backgroundSince"}) {
            Field f = AppInit.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, f.getType() == int.class ? (Object) 0 : (Object) 0L);
        }
    }

    @After
    public void tearDown() {
        // Tears down from the top of the stack to the bottom and skips screens the app already
        // destroyed. When no test made a driver the index starts at -1, so nothing runs.
        for (int i = app == null ? -1 : app.stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = app.stack.get(i);
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        // The first test sees featureEnabled turn false and the home-key test sets homeKeyPressed,
        // so both are put back for later tests.
        AppConstants.featureEnabled = true;
        AppConstants.testMode = false;
        MyApp.homeKeyPressed = false;
    }

    @Test
    public void sourcedLaunchRoutesToItsFeatureAfterNoAd() {
        // A launch with KEY_FROM set to VALUE_RUBBISH should end on the matching feature screen
        // once the ad screen gives up.
        app = new AppDriver().start(new Intent(context, AdActivity.class).putExtra(Constants.KEY_FROM, Constants.VALUE_RUBBISH));
        // The ad answered "no ad"; the screen waits for its timeout.
        assertTrue(app.current() instanceof AdActivity);
        assertFalse(AppConstants.featureEnabled);

        // Ten seconds of main-looper time is enough for the screen's timeout to fire.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(app.current().isFinishing());
        // Two successive calls take the two intents the timeout started: the feature screen,
        // carrying the same KEY_FROM, and MainActivity.
        Intent feature = shadowOf(context).getNextStartedActivity();
        Intent under = shadowOf(context).getNextStartedActivity();
        assertEquals(ScanJunkActivity.class.getName(), feature.getComponent().getClassName());
        assertEquals(Constants.VALUE_RUBBISH, feature.getStringExtra(Constants.KEY_FROM));
        assertEquals(MainActivity.class.getName(), under.getComponent().getClassName());
    }

    @Test
    public void magnifyShortcutOpensTheMagnifierThroughHome() {
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA);
        // Intended to reach MagnifyActivity through home. CAMERA is granted first, and the test
        // reads the stack only after the looper and settle have run.
        app = new AppDriver().start(new Intent(context, AdActivity.class).putExtra(Constants.KEY_FROM, "sprint_magnify"));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        app.settle();

        assertTrue(app.current() instanceof MagnifyActivity);
        // Going through home means the magnifier's intent carries from=home and MainActivity sits
        // second from the top.
        assertEquals("home", app.current().getIntent().getStringExtra("from"));
        assertTrue(app.stack.get(app.stack.size() - 2).get() instanceof MainActivity);
    }

    @Test
    public void returnAfterHalfAMinuteShowsSplashThenHomeOnThePrivilegeTab() {
        app = new AppDriver().launch();
        // The pager is fetched before leaving, so the end of the test can check that the same main
        // screen is now on index 3.
        ViewPager pager = app.current().findViewById(R.id.main_view_pager);
        // Home, then back after half a minute: the splash opens over the main screen.
        ActivityController<? extends Activity> main = app.stack.get(app.stack.size() - 1);
        // pause/stop, 30 s of looper time, then restart/resume mimics a trip to the background and
        // back; backgroundSince was zeroed in @Before.
        main.pause().stop();
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        main.restart().resume();
        app.settle();
        assertTrue(app.current() instanceof AdActivity);

        // Back does not leave the splash: it is still on top after 9 s and gives way to
        // MainActivity only at the 10th second.
        app.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        app.settle();
        assertTrue(app.current() instanceof AdActivity);

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        app.settle();
        assertTrue(app.current() instanceof MainActivity);
        assertTrue(AppConstants.featureEnabled);
        assertFalse(AppConstants.testMode);
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void homeKeyAsksForTheExitAdOnce() {
        app = new AppDriver().launch();
        // Cleared so that only requests caused by the broadcasts below are counted.
        ShadowLog.clear();

        // A close-system-dialogs broadcast with reason recentapps must not set homeKeyPressed; two
        // with reason homekey set it yet log only one exit-ad request under the Analytics tag.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        ShadowLooper.idleMainLooper();
        assertFalse(MyApp.homeKeyPressed);
        for (int i = 0; i < 2; i++) {
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            ShadowLooper.idleMainLooper();
        }

        assertTrue(MyApp.homeKeyPressed);
        long requests = ShadowLog.getLogsForTag("Analytics").stream()
                .filter(l -> l.msg.contains("退出插屏广告请求")).count();
        assertEquals(1, requests);
    }
}
