/*
 * Stores the base context in MyApp.appContext and initializes PrefsUtil with it, so both are ready
 * for the start-up code that follows.
 */
package com.synelio.word.init;

import android.content.Context;

import com.synelio.common.util.PrefsUtil;
import com.synelio.word.MyApp;

/**
 * First step of the start, in attachBaseContext: makes the application context and the app's
 * preferences usable before onCreate.
 */
public class ContextInit {
    public static void attach(Context app) {
        MyApp.appContext = app;
        PrefsUtil.init(app);
    }
}
