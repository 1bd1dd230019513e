/*
 * Reports the current connection as a NetInfo with a state code and a display name, read from the
 * active network in ConnectivityManager. init stores the application context that getNetInfo falls
 * back on when it is handed null, so init must run before any call with a null context. Wi-Fi gets
 * its SSID when the system reveals it, mobile gets a generation label from mobileName, and any
 * other transport gets the system type name.
 */
package com.synelio.word.modules.netspeedlib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Names the current network: the Wi-Fi name, or the mobile generation such as "4G".
 */
public class NetInfoUtil {
    /**
     * Set only by init and null until then; getNetInfo(null) would fail before that.
     */
    public static Context appContext;

    public static class NetInfo {
        public String name;
        /** -1 none, 1 Wi-Fi, 2 mobile, as NetworkService broadcasts it. */
        public int state;
    }

    /**
     * Keeps the application context and starts NetworkService, which rebroadcasts connectivity
     * changes.
     */
    public static void init(Context context) {
        appContext = context;
        try {
            context.startService(new Intent(context, NetworkService.class));
        } catch (Exception e) {
            // Background start limits can refuse the service; the speed test works without it.
            e.printStackTrace();
        }
    }

    public static NetInfo getNetInfo(Context context) {
        if (context == null) {
            context = appContext;
        }
        NetInfo info = new NetInfo();
        // These defaults describe the disconnected case and are returned unchanged when no network
        // is active or the active one is not yet connected.
        info.state = -1;
        info.name = "无网络连接";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = cm == null ? null : cm.getActiveNetworkInfo();
        if (active == null || !active.isConnected()) {
            return info;
        }
        if (active.getType() == ConnectivityManager.TYPE_WIFI) {
            info.state = 1;
            info.name = "WLAN";
            try {
                // WifiManager is fetched from the application context, not from the caller's
                // context.
                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wm == null ? null : wm.getConnectionInfo();
                String ssid = wifiInfo == null ? null : wifiInfo.getSSID();
                // The system reports "<unknown ssid>" when the app may not see the network name;
                // in that case the label stays "WLAN".
                if (!TextUtils.isEmpty(ssid) && !"<unknown ssid>".equals(ssid)) {
                    // SSIDs arrive wrapped in double quotes, so "\"Home\"" becomes Home.
                    info.name = ssid.replace("\"", "");
                }
            } catch (Exception e) {
                // Any failure while reading Wi-Fi details keeps the "WLAN" label.
                e.printStackTrace();
            }
        } else if (active.getType() == ConnectivityManager.TYPE_MOBILE) {
            info.state = 2;
            info.name = mobileName(active.getSubtype());
        } else {
            // This branch covers a connection over another transport, such as Ethernet. The state
            // stays -1 even though a network is connected, and the name is the system's type name,
            // or the generic label when that name is empty.
            info.name = TextUtils.isEmpty(active.getTypeName()) ? "网络" : active.getTypeName();
        }
        return info;
    }

    /**
     * Maps a TelephonyManager subtype to a generation label. Every subtype that is not listed,
     * unknown ones included, counts as "3G".
     */
    public static String mobileName(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case 20: // NETWORK_TYPE_NR
                return "5G";
            default:
                return "3G";
        }
    }
}
