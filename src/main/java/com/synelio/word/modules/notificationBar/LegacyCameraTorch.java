/*
 * Switches the flashlight through the old android.hardware.Camera API by opening a camera, setting
 * its flash mode to torch and starting preview, and releases it again to turn the light off. One
 * shared instance, reached through getInstance, holds the open camera and the on flag. toggleLight
 * picks turnOn or turnOff from that flag and logs the matching event. Unlike CameraTorch, these
 * methods are not synchronized.
 */
package com.synelio.word.modules.notificationBar;

import android.hardware.Camera;

import com.synelio.common.analytics.Analytics;

/**
 * 闪光灯 管理
 */

public class LegacyCameraTorch {

    /**
     * Non-null only while the torch is on; turnOn sets it and turnOff clears it.
     */
    public Camera camera;
    public boolean torchOn = false;

    public static LegacyCameraTorch getInstance() {
        return LegacyCameraTorch.InstanceHolder.getInstance();
    }


    public void toggleLight() {

        if (torchOn) {
            turnOff();
            Analytics.logEvent("LongNoticeLightClose");
        } else {
            turnOn();
            Analytics.logEvent("LongNoticeLightOpen");
        }
    }

    public boolean isTorchOn() {
        return torchOn;
    }

    /**
     * 开启手电筒
     */

    public void turnOn() {
        // If the light is already on, the held camera is stopped and released first, so a second
        // turnOn does not leave the earlier handle open.
        if (camera != null && torchOn) {
            camera.stopPreview();
            camera.release();
        }

        try {
            // Camera.open() with no argument opens the first back-facing camera, and it throws if
            // that camera cannot be opened.
            camera = Camera.open();
            // camera的参数设置用于开启或关闭手电筒
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
            camera.startPreview();
            torchOn = true;
        } catch (Exception ignored) {
            // On failure a camera already opened is released, so no camera is held and a later
            // turnOff returns early.
            if (camera != null) {
                camera.release();
            }
            camera = null;
            torchOn = false;
        }
    }

    /**
     * 关闭手电筒
     */
    public void turnOff() {

        // With no camera held, the method returns at once and leaves torchOn as it is.
        if (camera == null) {
            return;
        }
        try {
            camera.stopPreview();
            camera.release();
        } catch (Exception e) {
        }
        // The camera is cleared and the flag is reset even when stopPreview or release throws.
        camera = null;
        torchOn = false;
    }


    /**
     * Eager holder: the single instance is created when this class loads.
     */
    public static class InstanceHolder {
        public static LegacyCameraTorch instance = new LegacyCameraTorch();

        public static LegacyCameraTorch getInstance() {
            return instance;
        }
    }
}
