/*
 * Ends a notification clean by cancelling the summary notification through NotificationHelper. It
 * deletes nothing from the notification store itself.
 */
package com.synelio.word.modules.NotificationFuncRelevant;

import android.content.Context;

/**
 * Finishes a notification clean: with the store emptied, the summary notification goes away.
 */
public class CleanManager {
    public static class Singleton {
        public static final CleanManager instance = new CleanManager();

        public static CleanManager getInstance() {
            return instance;
        }
    }

    public void clearNotifications(Context context) {
        NotificationHelper.InstanceHolder.getInstance().cancelNotification();
    }
}
