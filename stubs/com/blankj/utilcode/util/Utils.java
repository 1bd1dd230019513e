// Stand-in for the AndroidUtilCode library's context holder (the library is not served for the
// support library). getApp() gives the running Application, found through the framework's
// ActivityThread; nothing is cached, so a new Application (as in each test) is always the one used.
package com.blankj.utilcode.util;

import android.app.Application;

public final class Utils {

    private Utils() {
    }

    public static Application getApp() {
        Application app;
        try {
            app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("No running Application", e);
        }
        if (app == null) {
            throw new IllegalStateException("No running Application");
        }
        return app;
    }
}
