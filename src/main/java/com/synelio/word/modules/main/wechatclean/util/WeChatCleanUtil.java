/*
 * Permission and install checks that read through App.getContext; each returns false when no
 * context is available.
 */
package com.synelio.word.modules.main.wechatclean.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.synelio.common.App;

/**
 * Gates of the chat and media cleaners: storage access, and whether WeChat is installed.
 */
public class WeChatCleanUtil {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * True when external storage may be read, so the media and chat folders can be scanned.
     */
    public static boolean canScan() {
        return hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * True when WeChat is installed and its storage folders can be read.
     */
    public static boolean isAvailable() {
        // Checks the permission before the package lookup, so without read access the answer is
        // false even when WeChat is installed.
        Context context = App.getContext();
        if (context == null || !canScan()) {
            return false;
        }
        try {
            // The lookup throws NameNotFoundException when the package is absent, and that maps to
            // false.
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when files may be written, so a delete must also remove the file and its media-store
     * row; without it only the lists are trimmed.
     */
    public static boolean needMediaStoreDelete() {
        return hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * True only when a context exists and checkSelfPermission reports PERMISSION_GRANTED.
     */
    private static boolean hasPermission(String permission) {
        Context context = App.getContext();
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
