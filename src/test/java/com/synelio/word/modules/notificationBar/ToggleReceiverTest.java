/*
 * Opens the floating ball's quick-settings panel and toggles its torch tile twice, checking that
 * the camera's torch mode and the checkbox follow each click. It then closes the panel and sends
 * the Wi-Fi toggle broadcast. Wi-Fi must stay off, showing that nothing handles the broadcast once
 * the panel is gone.
 */
package com.synelio.word.modules.notificationBar;

import android.app.Application;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.wifi.WifiManager;
import android.widget.CheckBox;

import com.synelio.word.AppDriver;
import com.synelio.word.R;
import com.synelio.word.manager.FloatBallManager;
import com.synelio.word.modules.floatingBall.FloatingBallSettingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToggleReceiverTest {

    @Test
    public void panelTorchTileBroadcastsToTheReceiverAndTheClosedPanelNoLongerTakesWifiBroadcasts() {
        Application app = RuntimeEnvironment.getApplication();
        // The toggles hold their system managers statically: bind them to this test's app.
        WifiToggle.InstanceHolder.instance = new WifiToggle();
        CameraTorch.InstanceHolder.instance = new CameraTorch();
        // Closes any panel left open, so the later show starts from a closed state.
        FloatBallManager.getInstance().hideActivityView();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts off, so a handled ACTION_WIFI would show up as a change in the final check.
        wifi.setWifiEnabled(false);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Camera "0" is given a flash unit, giving the torch tile a camera to drive; the shadow's
        // torch mode for "0" records each change.
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", flash);
        // Overlay permission is granted so the app may draw the ball and its panel over other
        // windows.
        ShadowSettings.setCanDrawOverlays(true);
        new AppDriver().launch();

        // A long press on the ball opens the quick-settings panel.
        assertTrue(FloatBallManager.getInstance().showActivityView(app));
        // Its Wi-Fi tile is switched by FloatingBallTest; the torch tile here.
        FloatingBallSettingView torchTile = FloatBallManager.getInstance().activityView.findViewById(R.id.setting_torch);
        CheckBox torchBox = FloatingBallSettingView.getToggleBox(torchTile);

        // Each click flips the box, and idling delivers the resulting broadcast before the torch
        // mode is read.
        torchBox.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertTrue(torchBox.isChecked());
        torchBox.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertFalse(torchBox.isChecked());

        // Closed, the panel no longer takes the broadcasts.
        FloatBallManager.getInstance().hideActivityView();
        app.sendBroadcast(new android.content.Intent(ToggleReceiver.ACTION_WIFI));
        ShadowLooper.idleMainLooper();
        // Wi-Fi is still off, so ACTION_WIFI went unhandled after the close.
        assertFalse(wifi.isWifiEnabled());
    }
}
