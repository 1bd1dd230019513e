/*
 * Keeps one static application Context for the app-manager code.
 */
package com.synelio.appmanager;

import android.content.Context;

import com.synelio.common.App;

/**
 * Context of the app-manager part: the application, taken when the part is first used.
 */
public class AppManager {
    /**
     * Read once when the class loads, so it is null if that happens before App.attachBaseContext
     * has run.
     */
    public static Context appContext = App.getContext();
}
