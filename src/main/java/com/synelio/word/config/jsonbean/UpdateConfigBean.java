/*
 * Describes the newest build: a config version, the version code and name, the APK download
 * address and the release notes. Text fields start empty rather than null and numbers start at 0,
 * so a bean read from missing or partial JSON can be compared and shown without null checks.
 */
package com.synelio.word.config.jsonbean;

/**
 * Upgrade settings (asset upgrade_config.json, updated from the backend): the newest app build.
 */
public class UpdateConfigBean {
    private int version;
    private int versionCode;
    private String versionName = "";
    private String apkUrl = "";
    private String description = "";

    public int getVersion() {
        return version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public String getDescription() {
        return description;
    }
}
