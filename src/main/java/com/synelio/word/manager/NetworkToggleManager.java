/*
 * Reads and sets mobile data through TelephonyManager methods looked up by reflection, because
 * they are not in the public SDK. Every failure ends as false, whether the method is missing or
 * the call is refused. setMobileDataEnabled confirms its result by reading the state back.
 */
package com.synelio.word.manager;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.synelio.common.App;

import java.lang.reflect.Method;

/**
 * Mobile data switch through the hidden TelephonyManager API. It works only where the system
 * grants this app MODIFY_PHONE_STATE; otherwise isSupported is false.
 */
public class NetworkToggleManager {
    public static final NetworkToggleManager instance = new NetworkToggleManager();

    public static NetworkToggleManager getInstance() {
        return instance;
    }

    public boolean isSupported() {
        return App.getContext().checkCallingOrSelfPermission("android.permission.MODIFY_PHONE_STATE")
                == android.content.pm.PackageManager.PERMISSION_GRANTED
                && telephony(App.getContext()) != null;
    }

    public boolean isMobileDataEnabled() {
        TelephonyManager tm = telephony(App.getContext());
        if (tm == null) {
            return false;
        }
        try {
            Method m = TelephonyManager.class.getMethod("getDataEnabled");
            // The reflected call returns a boxed Boolean. Any exception, including a null result
            // failing to unbox, falls into the catch and reads as disabled.
            return (Boolean) m.invoke(tm);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean setMobileDataEnabled(Context context, boolean enabled) {
        TelephonyManager tm = telephony(context);
        if (tm == null) {
            return false;
        }
        try {
            Method m = TelephonyManager.class.getMethod("setDataEnabled", boolean.class);
            m.invoke(tm, enabled);
            // Reads the state back instead of trusting the call, so a change the system ignored
            // returns false.
            return isMobileDataEnabled() == enabled;
        } catch (Exception e) {
            return false;
        }
    }

    public static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
