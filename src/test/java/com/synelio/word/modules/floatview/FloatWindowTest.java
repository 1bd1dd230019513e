/*
 * Drives the floating status window, its header menu and the float dialogs under Robolectric,
 * checking each one by whether it appears in the overlay list from FloatingBallTest.overlays().
 * The setup fixes battery, memory and overlay permission, then launches the app and turns the
 * float-zoom switch on, so the ball exists before every test. It then writes the home fragment's
 * static totals and the virus-scan date that the status window displays. The tests click views
 * directly and read the windows back from FloatBallUtil's static fields. Some taps are preceded by
 * idling the main looper for a second.
 */
package com.synelio.word.modules.floatview;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.view.View;

import com.synelio.common.util.PrefsUtil;
import com.synelio.common.util.SizeFormatter;
import com.synelio.word.AppDriver;
import com.synelio.word.manager.FloatBallManager;
import com.synelio.word.modules.FloatBall.FloatMenu;
import com.synelio.word.modules.main.MainActivity;
import com.synelio.word.modules.main.fragment.NewMainFragment;
import com.synelio.word.modules.main.utils.DateUtil;
import com.synelio.word.modules.powerOptimize.DeviceState;
import com.synelio.word.view.FloatItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import static com.synelio.word.modules.floatingBall.FloatingBallTest.overlays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
    Context app = RuntimeEnvironment.getApplication();
    AppDriver d;

    @Before
    public void switchOnTheFloatZoom() {
        // Device state and overlay permission are set before the launch, because the switch tap is
        // what puts the ball up.
        DeviceState.battery(80);
        // The total is 8 GiB (8 shifted left by 30) and 2 GiB is available.
        DeviceState.memory(8L << 30, 2L << 30);
        ShadowSettings.setCanDrawOverlays(true);
        DeviceState.noOverlays();
        d = new AppDriver().launch().tap("switch_float_zoom");
        // These are set after the launch because the test expects the window to show exactly 300
        // MiB of junk (300 shifted left by 20) and 10 MiB of cache.
        NewMainFragment.junkScanSizeTotal = 300L << 20;
        NewMainFragment.cacheTotalSize = 10L << 20;
        // Today's date in DATE_FORMAT marks the virus scan as done, so the test expects virusItem
        // to be inactive.
        PrefsUtil.putString("virus_scan_finished", DateUtil.format(DateUtil.DATE_FORMAT));
    }

    /**
     * An item counts as active only when its label colour equals FloatItem.ACTIVE_COLOR; any other
     * colour, the default included, reads as inactive.
     */
    static boolean active(FloatItem item) {
        return item.labelView.getCurrentTextColor() == FloatItem.ACTIVE_COLOR;
    }

    @Test
    public void statusWindowShowsThePhoneStateAndGoesBackToTheBall() {
        // A tap on the ball opens the app with the status window over it.
        FloatBallManager.getInstance().ballView.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // MainActivity is singleTask: the running one takes the intent.
        ((MainActivity) d.current()).onNewIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        FloatWindowBigView window = FloatBallUtil.floatWindow;
        assertTrue(overlays().contains(window));

        // The expected text uses the same SizeFormatter split, number part and unit part joined
        // with no space, so the test does not depend on the exact formatting.
        String[] junk = SizeFormatter.splitSize(300L << 20);
        assertEquals(junk[0] + junk[1], window.junkItem.valueView.getText().toString());
        // The 80% comes from DeviceState.battery(80) in the setup.
        assertEquals("80%", window.batteryItem.valueView.getText().toString());
        assertTrue(active(window.junkItem) && active(window.batteryItem) && active(window.optimizeItem));
        // Storage under 50 MB, CPU judged by the battery level over 50, virus scanned today.
        assertFalse(active(window.storageItem) || active(window.cpuItem) || active(window.virusItem) || active(window.memoryItem));
        // The expected greeting depends on the hour: hours 6 to 11 give the first string, 12 to 17
        // the second, and every other hour, 0 to 5 included, the third.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        assertEquals(hour >= 6 && hour < 12 ? "上午好" : hour >= 12 && hour < 18 ? "下午好" : "晚上好",
                window.greetingText.getText().toString());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The header is expected to start MainActivity with FLAG_ACTIVITY_NEW_TASK, which a start
        // from a non-activity context needs.
        window.mainEntry.performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Closing removes only the status window; the ball must still be on screen and visible.
        window.closeButton.performClick();
        assertFalse(overlays().contains(window));
        View ball = FloatBallManager.getInstance().ballView;
        assertEquals(View.VISIBLE, ball.getVisibility());
        // Switching the float zoom off takes the ball down.
        d.tap("switch_float_zoom");
        assertFalse(overlays().contains(ball));
    }

    @Test
    public void onXiaomiWithoutTheBackgroundStartPermissionTheHeaderShowsTheMenu() {
        // ReflectionHelpers overwrites the static Build.MANUFACTURER for this test run only.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        // The app op with this code is set to MODE_IGNORED for this app's uid and package. With
        // that, the header is expected to show the menu and start no activity.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(10021, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        // The window is shown directly through FloatBallUtil, with no ball tap and no activity.
        FloatBallUtil.showFloatWindow(app);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        FloatBallUtil.floatWindow.mainEntry.performClick();
        FloatMenu menu = FloatBallUtil.floatWindow.floatMenu;
        assertTrue(overlays().contains(menu));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A second tap on the header replaces the shown menu.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The second tap removes the old menu and stores a new instance in floatMenu, so the field
        // is read again.
        FloatBallUtil.floatWindow.mainEntry.performClick();
        assertFalse(overlays().contains(menu));
        menu = FloatBallUtil.floatWindow.floatMenu;
        assertTrue(overlays().contains(menu));
        menu.findViewById(com.synelio.word.R.id.tv_float_menu_close).performClick();
        assertFalse(overlays().contains(menu));
    }

    @Test
    public void floatDialogsAreDismissedByTheirButtons() {
        // A one-element array lets the lambda set a flag it could not assign as a captured local.
        boolean[] acted = {false};
        FloatBallUtil.showDialog(app, "title", "sub", "content", com.synelio.word.R.drawable.bg_float_guide_tip, "去清理",
                () -> acted[0] = true);
        // dialogView holds whichever float dialog was shown last, so it is cast here and read
        // again after each show.
        DialogView dialog = (DialogView) FloatBallUtil.dialogView;
        assertTrue(overlays().contains(dialog));
        assertEquals("title", dialog.titleView.getText().toString());
        dialog.actionView.performClick();
        assertTrue(acted[0]);
        assertFalse(overlays().contains(dialog));

        FloatBallUtil.showGoldDialog(app);
        View gold = FloatBallUtil.dialogView;
        ((DialogGoldView) gold).closeView.performClick();
        assertFalse(overlays().contains(gold));
        FloatBallUtil.showGoldDialog(app);
        gold = FloatBallUtil.dialogView;
        gold.performClick();
        assertFalse(overlays().contains(gold));
    }
}
