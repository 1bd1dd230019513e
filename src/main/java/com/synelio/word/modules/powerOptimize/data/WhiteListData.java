/*
 * Two lists that ScanManager.buildWhiteList fills according to each app's type. Both start empty
 * and are handed out by reference, so callers add to them directly.
 */
package com.synelio.word.modules.powerOptimize.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The power whitelist split into user and system apps.
 */
public class WhiteListData {
    public List<AppInfo2> userList = new ArrayList<>();
    public List<AppInfo2> systemList = new ArrayList<>();

    public List<AppInfo2> getUserList() {
        return userList;
    }

    public List<AppInfo2> getSystemList() {
        return systemList;
    }
}
