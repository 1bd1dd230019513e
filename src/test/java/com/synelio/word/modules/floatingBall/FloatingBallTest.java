/*
 * Tests the floating ball overlay and its long-press panel under Robolectric. Before each test,
 * overlay drawing and WRITE_SETTINGS are granted, two fake apps and a 45% battery are set, and the
 * float zoom switch on the home screen is turned on. The ball is then taken from FloatBallManager.
 * overlays() reads the views the shadow window manager holds, which is how the tests see what is
 * on screen. The tests drag and tap the ball, drive the panel's toggles and shortcuts, and check a
 * kill whitelist chosen from the panel against the boost.
 */
package com.synelio.word.modules.floatingBall;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;

import com.synelio.common.util.PrefsUtil;
import com.synelio.word.AppDriver;
import com.synelio.word.manager.FloatBallManager;
import com.synelio.word.modules.main.MainActivity;
import com.synelio.word.modules.powerOptimize.DeviceState;
import com.synelio.word.modules.powerOptimize.activities.BatteryActivity;
import com.synelio.word.modules.whitelist.WhiteListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatingBallTest {
    AppDriver d;
    FloatingBallView ball;
    Context app = RuntimeEnvironment.getApplication();

    /**
     * Returns the views currently added to the window manager, as its Robolectric shadow records
     * them.
     */
    public static List<View> overlays() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    @Before
    public void switchOnTheFloatZoom() {
        DeviceState.apps("com.example.chat", "com.example.game");
        DeviceState.battery(45);
        // Both grants come before the switch is tapped: the ball then shows as an overlay, and the
        // panel can write system settings.
        ShadowSettings.setCanDrawOverlays(true);
        DeviceState.noOverlays();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_SETTINGS);
        d = new AppDriver().launch().tap("switch_float_zoom");
        ball = FloatBallManager.getInstance().ballView;
        assertTrue(overlays().contains(ball));
    }

    /**
     * Sends a down at (fromX, y), a move to (toX, toY) 10 ms later and an up there at 20 ms, which
     * makes one complete drag.
     */
    static void drag(View v, float fromX, float toX, float y, float toY) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void ballShowsTheBatteryDragsToAnEdgeAndATapOpensTheApp() {
        // The 45% battery shows both as text and as a 0.45 progress.
        assertEquals("45%", ball.floatText.getText().toString());
        assertEquals(0.45f, ball.floatBall.progress, 0.001f);
        WindowManager.LayoutParams lp = ball.layoutParams;
        int y = lp.y;
        // A leftward drag from x 200 to 120 that also moves 40 px down: x snaps to 0, while y
        // keeps the 300 to 340 offset.
        drag(ball, 200, 120, 300, 340);
        assertEquals(0, ((WindowManager.LayoutParams) ball.getLayoutParams()).x);
        assertEquals(y + 40, ((WindowManager.LayoutParams) ball.getLayoutParams()).y);
        // A rightward drag ending at x 300 snaps to the right edge, at screen width minus the
        // ball's measured height.
        drag(ball, 20, 300, 340, 340);
        assertEquals(app.getResources().getDisplayMetrics().widthPixels - ball.getMeasuredHeight(),
                ((WindowManager.LayoutParams) ball.getLayoutParams()).x);
        // The first-time tip beside the ball goes after five seconds.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(overlays().stream().noneMatch(v -> v instanceof android.widget.TextView));

        // A tap starts MainActivity with floatBall true within a second, removes the ball and
        // stores it as sleeping.
        ball.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("floatBall", false));
        assertFalse(overlays().contains(ball));
        assertTrue(PrefsUtil.getBoolean("floating_ball_sleep_state", false));
    }

    @Test
    public void longPressOpensThePanelWithBrightnessTogglesAndShortcuts() {
        // A long press swaps the ball for the panel: the panel is added as an overlay, while the
        // ball is hidden rather than removed.
        assertTrue(ball.performLongClick());
        ShadowLooper.idleMainLooper();
        FloatingBallActivityView panel = FloatBallManager.getInstance().activityView;
        assertTrue(overlays().contains(panel));
        assertEquals(View.GONE, ball.getVisibility());
        assertEquals("45%", panel.percentText.getText().toString());

        // The bar writes its progress straight into the system brightness; turning auto brightness
        // on disables the bar.
        panel.brightnessBar.setProgress(100);
        assertEquals(100, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        panel.autoBrightnessCheck.performClick();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertFalse(panel.brightnessBar.isEnabled());
        // The rotation toggle turns accelerometer rotation on.
        panel.rotationSetting.toggleBox.performClick();
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The toggle keeps the system service of the app it was first made for.
        com.synelio.word.modules.notificationBar.WifiToggle.getInstance(app).wifiManager = wifi;
        com.synelio.word.modules.notificationBar.WifiToggle.getInstance(app).refreshState();
        boolean wifiOn = wifi.isWifiEnabled();
        // The toggle flips the real WifiManager state, and the box follows it once the looper has
        // run.
        panel.wifiSetting.toggleBox.performClick();
        ShadowLooper.idleMainLooper();
        assertNotEquals(wifiOn, wifi.isWifiEnabled());
        assertEquals(wifi.isWifiEnabled(), panel.wifiSetting.toggleBox.isChecked());
        // The network toggle does not stay checked; it shows a hint toast instead.
        panel.networkSetting.toggleBox.performClick();
        assertFalse(panel.networkSetting.toggleBox.isChecked());
        assertEquals(app.getString(com.zyt.mediation.tuia.R.string.network_hint), ShadowToast.getTextOfLatestToast());

        // A shortcut starts its activity, closes the panel and brings the ball back.
        panel.batteryButton.performClick();
        ShadowLooper.idleMainLooper();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BatteryActivity.class.getName(), open.getComponent().getClassName());
        assertFalse(overlays().contains(panel));
        assertEquals(View.VISIBLE, ball.getVisibility());

        ball.performLongClick();
        panel = FloatBallManager.getInstance().activityView;
        // A released back key closes the panel.
        panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(overlays().contains(panel));
    }

    @Test
    public void killWhitelistChosenFromThePanelHeaderIsSparedByTheBoost() throws Exception {
        ball.performLongClick();
        // The panel header opens the whitelist screen, whose grid appears once the apps are
        // loaded.
        FloatBallManager.getInstance().activityView.headerIcon.performClick();
        d.settle();
        WhiteListActivity list = (WhiteListActivity) d.current();
        GridView grid = list.appGrid;
        DeviceState.waitFor(d, () -> grid.getVisibility() == View.VISIBLE);
        // Launcher apps by name.
        assertEquals("chat|game|", DeviceState.texts(grid));
        // The second cell is game; saving stores only its package in the white_list preferences.
        grid.getChildAt(1).findViewById(com.zyt.mediation.tt.R.id.rl_item).performClick();
        d.tap("btn_save_change");
        assertEquals(Collections.singleton("com.example.game"), app.getSharedPreferences("white_list", Context.MODE_PRIVATE)
                .getStringSet("selected_app_name_set", null));

        ball.performLongClick();
        FloatingBallActivityView panel = FloatBallManager.getInstance().activityView;
        // The button's text reads Optimizing during the boost and Optimized after it; the button
        // then becomes clickable again, and the battery text stays at 45%.
        panel.killButton.performClick();
        assertEquals(app.getString(com.zyt.mediation.tuia.R.string.Optimizing), panel.contentText.getText().toString());
        DeviceState.waitFor(d, () -> app.getString(com.zyt.mediation.tuia.R.string.Optimized).equals(panel.contentText.getText().toString()));
        // chat is stopped; game, last in the process list, is skipped.
        assertEquals("com.example.chat", DeviceState.am().getBackgroundPackage());
        DeviceState.waitFor(d, () -> panel.killButton.isClickable());
        assertEquals("45%", panel.percentText.getText().toString());
    }
}
