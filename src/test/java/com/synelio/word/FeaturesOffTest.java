/*
 * Launches the app, turns on both the zoom ball and the resident notification, and checks that one
 * ball and one notification are shown. It then sends y.ACTION_FEATURES_OFF to the app's own
 * package and idles the main looper. Afterwards both stored switches must read false, the ball
 * must be gone and no notification must remain.
 */
package com.synelio.word;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.SPUtils;
import com.mobi.main.y;
import com.synelio.word.manager.FloatBallManager;
import com.synelio.word.modules.floatview.FloatBallUtil;
import com.synelio.word.modules.notification.NotificationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The content SDK's "features off" broadcast, heard by the receiver MyApp registers, turns off the zoom ball and the resident notification. */
@RunWith(RobolectricTestRunner.class)
public class FeaturesOffTest {

    @Test
    public void featuresOffBroadcastRemovesBallAndNotification() {
        Application app = RuntimeEnvironment.getApplication();
        new AppDriver().launch();
        // Overlay drawing is allowed and both switches are stored on before anything is shown, so
        // both features start out visible.
        ShadowSettings.setCanDrawOverlays(true);
        SPUtils.getInstance().put("open_floating_ball_zoom", true);
        SPUtils.getInstance().put("OPEN_notification_bar", true);
        FloatBallUtil.showFloatBall(app);
        NotificationHelper.InstanceHolder.getInstance().showForeground(app, null);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(FloatBallManager.getInstance().isShowing());
        // Exactly one notification before the broadcast, so the drop to zero shows that this one
        // was removed.
        assertEquals(1, shadowOf(manager).size());

        // setPackage limits delivery to the app's own receivers.
        app.sendBroadcast(new Intent(y.ACTION_FEATURES_OFF).setPackage(app.getPackageName()));
        // The broadcast reaches its receiver through the main looper, so the looper is idled
        // before the checks.
        ShadowLooper.idleMainLooper();

        // With true as the default, these checks pass only if the keys were written as false, not
        // removed.
        assertFalse(SPUtils.getInstance().getBoolean("open_floating_ball_zoom", true));
        assertFalse(SPUtils.getInstance().getBoolean("OPEN_notification_bar", true));
        assertFalse(FloatBallManager.getInstance().isShowing());
        assertEquals(0, shadowOf(manager).size());
    }
}
