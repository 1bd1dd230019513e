/*
 * Holds one scan's app rows and picks out the ticked ones for an optimisation run.
 */
package com.synelio.word.modules.powerOptimize.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps the last scan of one optimising screen found.
 */
public class BatteryAppData {
    public List<AppInfo2> appList;

    public void setAppList(List<AppInfo2> appList) {
        this.appList = appList;
    }

    public List<AppInfo2> getAppList() {
        return appList;
    }

    /**
     * @return the selected apps, the ones an optimisation puts to sleep
     */
    public List<AppInfo> getPowerApps() {
        // Always returns a new list, empty when no list was set; the rows themselves are shared,
        // not copied. AppInfo2 rows are added under their AppInfo base type.
        List<AppInfo> apps = new ArrayList<>();
        if (appList != null) {
            for (AppInfo2 app : appList) {
                if (app.isSelected()) {
                    apps.add(app);
                }
            }
        }
        return apps;
    }
}
