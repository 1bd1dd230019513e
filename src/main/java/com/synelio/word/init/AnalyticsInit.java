/*
 * Records user properties and the start event through the Analytics facade. initAppLog sets
 * channel and version; initAnalytics sets the first install time and then logs app_start, so the
 * event follows its property.
 */
package com.synelio.word.init;

import android.app.Application;

import com.synelio.common.analytics.Analytics;
import com.synelio.word.util.AppInstallUtil;

/**
 * Start of analytics. The analytics facade is a stand-in that logs, so this records the app's
 * properties with it.
 */
public class AnalyticsInit {
    /** The install's own properties: channel and version. */
    public static void initAppLog(Application app) {
        Analytics.setUserProperty(app, "channel", AppInstallUtil.getChannel(app));
        // getPackageInfo throws a checked NameNotFoundException; on failure only the version
        // property is skipped, since the channel is already set.
        try {
            Analytics.setUserProperty(app, "version",
                    app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The first-launch time, kept from the first start on. */
    public static void initAnalytics(Application app) {
        Analytics.setUserProperty(app, "first_install_time",
                String.valueOf(AppInstallUtil.getInstance(app).getInstallTime()));
        Analytics.logEvent("app_start");
    }
}
