/*
 * Puts plain text on the system clipboard as a labelled clip, replacing whatever was copied
 * before.
 */
package com.synelio.word.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * QQ helpers: copies a QQ group number to the clipboard.
 */
public class QqUtil {
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // When the clipboard service is unavailable, the copy is skipped without error.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("qq", text));
        }
    }
}
