/*
 * Writes one info log line saying whether ads are on or off for this package, read from
 * AppConstants.isAdDisabled at the moment of the call, so a later change of featureEnabled is not
 * reflected.
 */
package com.synelio.word.init;

import android.app.Application;
import android.util.Log;

import com.synelio.word.constant.AppConstants;

/**
 * Start of the ad mediation. Stand-in: the ad SDK of this build needs no start and answers every
 * request with "no ad", so this only logs the state of the ad switch.
 */
public class MediationInit {
    public static void initMediation(Application app) {
        Log.i("MediationInit", "ads " + (AppConstants.isAdDisabled() ? "off" : "on") + " for " + app.getPackageName());
    }
}
