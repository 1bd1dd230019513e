/*
 * Turns Wi-Fi on and off through the system WifiManager and caches whether it is enabled.
 * getInstance returns one shared object and, on first use, fetches the manager from the
 * application context and reads the current state. The toggle, enable and disable methods act on
 * the cached flag and update it themselves, while refreshState reloads it from the system. Each
 * method checks for a missing manager, logs and does nothing, so a failed first getInstance leaves
 * the object inert instead of crashing.
 */
package com.synelio.word.modules.notificationBar;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.synelio.common.LogUtil;
import com.synelio.common.analytics.Analytics;

public class WifiToggle {

    public WifiManager wifiManager;
    public boolean wifiEnabled;

    /**
     * The application context is used so that the shared instance does not hold an Activity; the
     * flag is read only when the manager is first set.
     */
    public static WifiToggle getInstance(Context context) {
        WifiToggle instance = InstanceHolder.getInstance();
        try {
            if (instance.wifiManager == null) {
                instance.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context
                        .WIFI_SERVICE);
                instance.wifiEnabled = instance.wifiManager.isWifiEnabled();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    public WifiToggle() {
    }

    public void refreshState() {
        if (wifiManager == null) {
            LogUtil.log("open, wifiManager is null");
            return;
        }
        // Reloads the cached flag from the system, for example after the user changed Wi-Fi
        // elsewhere.
        wifiEnabled = wifiManager.isWifiEnabled();
    }

    public void enableWifi() {
        if (wifiManager == null) {
            LogUtil.log("open, wifiManager is null");
            return;
        }
        wifiManager.setWifiEnabled(true);
        // The cached flag takes the requested value; whether setWifiEnabled succeeded is not
        // checked.
        wifiEnabled = true;
    }

    public void disableWifi() {
        if (wifiManager == null) {
            LogUtil.log("close, wifiManager is null");
            return;
        }
        wifiManager.setWifiEnabled(false);
        wifiEnabled = false;
    }

    public void toggleWifi() {
        if (wifiManager == null) {
            LogUtil.log("toggle, wifiManager is null");
            return;
        }
        LogUtil.log("wifidebug", "before toggle", wifiManager.getWifiState());
        // The choice comes from the cached flag, not from the live state, so refreshState should
        // run first if the state may have changed elsewhere.
        if (isEnabled()) {
            disableWifi();
            Analytics.logEvent("LongNoticeWifiClose");
        } else {
            enableWifi();
            Analytics.logEvent("LongNoticeWifiOpen");
        }
        LogUtil.log("wifidebug", "after toggle", wifiManager.getWifiState());
    }

    /**
     * 当前Wifi状态
     */
    public int getWifiState() {
        // With no manager, disabled is reported instead of throwing.
        if (wifiManager == null) {
            LogUtil.log("open, wifiManager is null");
            return WifiManager.WIFI_STATE_DISABLED;
        }
        return wifiManager.getWifiState();
    }

    public boolean isEnabled() {
        return wifiEnabled;
    }


    /**
     * Holds the single shared instance, created when the class loads.
     */
    public static class InstanceHolder {
        public static WifiToggle instance = new WifiToggle();

        public static WifiToggle getInstance() {
            return instance;
        }
    }
}
