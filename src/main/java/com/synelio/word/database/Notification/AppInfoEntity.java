/*
 * Plain mutable record mirroring one app_info row, filled by NotificationInterceptorDao.queryApps
 * and written by insertAppInfo; its getters and setters only copy fields.
 */
package com.synelio.word.database.Notification;

/**
 * One app in the notification cleaner's switch list. switchState "off" means its notifications
 * are intercepted; switchOffTime is when that was chosen, in seconds, or 0.
 */
public class AppInfoEntity {
    /**
     * The row key: two entities with the same packageName map to the same app_info row.
     */
    public String packageName;
    public String appName;
    public String versionName;
    public long installTime;
    /**
     * A new entity starts switched on; insertAppInfo writes this value only when it creates the
     * row, never over an existing one.
     */
    public String switchState = "on";
    public long switchOffTime;

    public AppInfoEntity() {
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public long getInstallTime() {
        return installTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public String getSwitchState() {
        return switchState;
    }

    public void setSwitchState(String switchState) {
        this.switchState = switchState;
    }

    public long getSwitchOffTime() {
        return switchOffTime;
    }

    public void setSwitchOffTime(long switchOffTime) {
        this.switchOffTime = switchOffTime;
    }
}
