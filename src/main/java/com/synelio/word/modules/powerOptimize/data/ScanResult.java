/*
 * Wraps the full list from the last scan, whitelisted apps included, as BatteryUtil.toApps stores
 * it.
 */
package com.synelio.word.modules.powerOptimize.data;

import java.util.List;

/**
 * The apps of the last running-app scan.
 */
public class ScanResult {
    public List<AppInfo2> apps;

    public ScanResult(List<AppInfo2> apps) {
        this.apps = apps;
    }

    public List<AppInfo2> getApps() {
        return apps;
    }
}
