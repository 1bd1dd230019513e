/*
 * Switches the device flashlight through the camera2 torch API, for Android 6 and later, and keeps
 * one shared on/off flag. getInstance returns the one holder-created object and gives it a
 * CameraManager on first use, so it must be called before turnOn or turnOff. toggleLight reads the
 * flag, calls turnOn or turnOff, and logs the matching analytics event. turnOn and turnOff are
 * synchronized on the shared instance, and the volatile fields let other threads read the latest
 * flag and camera id.
 */
package com.synelio.word.modules.notificationBar;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.text.TextUtils;

import com.synelio.common.analytics.Analytics;

/**
 *
 * @description: 闪光灯 管理  Android 6引入
 */
@TargetApi(23)
public class CameraTorch {

    /**
     * Set to true by turnOn once no exception is thrown, even if no camera with a flash was found;
     * cleared on any failure and after every turnOff.
     */
    public volatile boolean torchOn = false;
    public CameraManager cameraManager;
    public volatile String cameraId;


    public CameraTorch() {
    }

    /**
     * The first call sets the manager from the given context; later calls keep that manager and
     * ignore their context.
     */
    public static CameraTorch getInstance(Context context) {
        CameraTorch instance = InstanceHolder.getInstance();
        if (instance.cameraManager == null) {
            instance.cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        }
        return instance;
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
    public synchronized void turnOn() {
        try {
            // The id is searched for only once and then cached; the first camera that reports
            // FLASH_INFO_AVAILABLE as true wins.
            if (cameraId == null) {
                for (String id : cameraManager.getCameraIdList()) {
                    // check flash info
                    Boolean flashAvailable = cameraManager.getCameraCharacteristics(id)
                            .get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    // The characteristic can come back as null, so null is treated the same as no
                    // flash.
                    if (flashAvailable != null && flashAvailable) {
                        cameraId = id;
                        break;
                    }
                }
            }
            if (!TextUtils.isEmpty(cameraId)) {
                cameraManager.setTorchMode(cameraId, true);
            }
            torchOn = true;
        } catch (Exception ignored) {
            // Any failure, such as a camera that is in use or an id that is not valid, leaves the
            // flag off.
            torchOn = false;
        }
    }

    /**
     * 关闭手电筒
     */
    public synchronized void turnOff() {
        try {
            // With no cached id, turnOn never found a flash, so there is nothing to switch off.
            if (!TextUtils.isEmpty(cameraId)) {
                cameraManager.setTorchMode(cameraId, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cleared even if setTorchMode threw, so the next toggle tries to turn the light on.
        torchOn = false;
    }

    /**
     * The instance is built when this holder class is first loaded, so every caller shares one
     * object.
     */
    public static class InstanceHolder {
        public static CameraTorch instance = new CameraTorch();

        public static CameraTorch getInstance() {
            return instance;
        }
    }
}
