/*
 * Holds a single static check that forwards to AppConstants.isAdDisabled.
 */
package com.synelio.word.modules.main.noti;

import com.synelio.word.constant.AppConstants;

public class NotiManager {
    /** Ad slots stay hidden while ads are switched off. */
    public static boolean shouldHideAd() {
        return AppConstants.isAdDisabled();
    }
}
