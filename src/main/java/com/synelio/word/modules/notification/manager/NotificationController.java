/*
 * An eagerly created singleton that forwards the home screen's request to log the resident
 * notification to the NotificationHelper instance.
 */
package com.synelio.word.modules.notification.manager;

import com.synelio.word.modules.notification.NotificationHelper;

/**
 * Entry of the home screen to the resident notification.
 */
public class NotificationController {
    public static final NotificationController instance = new NotificationController();

    public static NotificationController getInstance() {
        return instance;
    }

    public void logShowNotify() {
        NotificationHelper.InstanceHolder.getInstance().logShowNotify();
    }
}
