/*
 * Turns the push library's debug output off and then starts it with the application.
 */
package com.synelio.word.init;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

/**
 * Start of the push service (JPush; a stand-in in this build).
 */
public class PushInit {
    public static void init(Application app) {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(app);
    }
}
