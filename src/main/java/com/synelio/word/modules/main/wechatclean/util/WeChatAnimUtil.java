/*
 * Shows the container and spins each child two full turns (720 degrees) over 1.5 seconds.
 */
package com.synelio.word.modules.main.wechatclean.util;

import android.view.View;
import android.widget.FrameLayout;

/**
 * The cleaning animation of the chat cleaners: the pictures inside the container show and spin.
 */
public class WeChatAnimUtil {

    public static void playCleanAnimation(FrameLayout container) {
        container.setVisibility(View.VISIBLE);
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            child.setVisibility(View.VISIBLE);
            // Resetting to zero first lets a repeated play spin again instead of staying at 720.
            child.setRotation(0f);
            child.animate().rotation(720f).setDuration(1500L).start();
        }
    }
}
