/*
 * Asks the PackageManager through the App context. A package counts as installed when
 * getPackageInfo finds it, and a NameNotFoundException means it is absent.
 */
package com.synelio.word.modules.powerOptimize.utils;

import android.content.pm.PackageManager;

import com.synelio.common.App;

/**
 * Whether the apps whose data the chat and short-video cleaners handle are installed.
 */
public class AppInstallChecker {

    /**
     * Only NameNotFoundException is caught; any other exception reaches the caller.
     */
    public static boolean isInstalled(String packageName) {
        try {
            App.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWeChatInstalled() {
        return isInstalled("com.tencent.mm");
    }

    public static boolean isQQInstalled() {
        return isInstalled("com.tencent.mobileqq");
    }

    /**
     * @return true when Douyin or Kuaishou is installed
     */
    public static boolean isShortVideoAppInstalled() {
        return isInstalled("com.ss.android.ugc.aweme") || isInstalled("com.smile.gifmaker");
    }
}
