/*
 * Holds the app's fixed identifiers and two process-wide flags read by the ad and splash code,
 * plus the check that decides whether the home page shows its junk tile. The flags are plain
 * static fields, so they hold only for the running process and start again from their initial
 * values on every launch. isAdDisabled is simply the inverse of featureEnabled, and
 * isJunkItemEnabled asks VersionControlHelper on every call instead of caching an answer.
 */
package com.synelio.word.constant;

import com.synelio.common.App;
import com.synelio.word.bean.VersionControlBean;
import com.synelio.word.util.VersionControlHelper;

/**
 * App-wide constants and switches.
 */
public class AppConstants {
    /** The app's id at its own backend. */
    public static final String appId = "com.synelio.word";

    public static final String userProtocolUrl = "file:///android_asset/user_protocol.html";
    public static final String privateProtocolUrl = "file:///android_asset/private_protocol.html";

    /** Cleared by a launch from an outside entry (shortcut, notification): no ads in that run. */
    public static boolean featureEnabled = true;

    /** Set when a hot-start splash has just closed; the home page reacts once and clears it. */
    public static boolean testMode;

    /**
     * True exactly when featureEnabled has been cleared, so code that gates ads can check this
     * instead of the field.
     */
    public static boolean isAdDisabled() {
        return !featureEnabled;
    }

    /** The home page's junk tile is shown unless version control hides the cleaning features. */
    public static boolean isJunkItemEnabled() {
        VersionControlBean bean = VersionControlHelper.getVersionControlBean(App.getContext());
        // A missing bean counts as enabled; otherwise only a goldCoin value of 1 hides the tile,
        // so 0 or 2 both show it.
        return bean == null || bean.getData().getGoldCoin() != 1;
    }

    /** Ad placements. */
    public static class SlotCodes {
        /**
         * These values are the placement ids handed to the ad code; changing a value changes which
         * placement is requested.
         */
        public static final String slotCode1 = "slot_splash_external";
        public static final String slotCode2 = "slot_reward_medal";
        public static final String slotCode3 = "slot_interstitial_junk";
        public static final String slotCode4 = "slot_native_netspeed";
        public static final String slotCode9 = "slot_native_home";
        public static final String slotCode12 = "slot_native_result";
        public static final String slotCode13 = "slot_splash_hot";
        public static final String slotCode14 = "slot_native_function";
        public static final String slotCode17 = "slot_reward_song";
        public static final String externalBoost = "slot_interstitial_external_boost";
    }

    public static class AdSlots {
        public static final String ME_NATIVE = "slot_native_me";
    }
}
