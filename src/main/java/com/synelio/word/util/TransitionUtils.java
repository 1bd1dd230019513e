/*
 * Tells whether system window transition animations are turned on.
 */
package com.synelio.word.util;

import android.provider.Settings;

import com.synelio.common.App;

public class TransitionUtils {

    /**
     * @return false when the user has turned window transitions off in the system settings
     */
    public static boolean isAnimationEnabled() {
        // An absent setting reads as 1, so animations count as on; only exactly 0 turns them off,
        // and 0.5 still counts as on.
        float scale = Settings.Global.getFloat(App.getContext().getContentResolver(),
                Settings.Global.TRANSITION_ANIMATION_SCALE, 1f);
        return scale != 0f;
    }
}
