/*
 * Each posted notification is filtered, taken off the status bar, stored, broadcast, and then the
 * summary notification is refreshed. NotificationFlowManager decides per package whether to
 * intercept and keeps the stored entries. NotificationHelper owns the summary. The summary is also
 * refreshed when the system binds the listener, so its count is current before any new
 * notification arrives.
 */
package com.synelio.word.modules.NotificationFuncRelevant;

import android.app.Notification;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.synelio.word.database.Notification.NotificationEntity;
import com.synelio.word.event.PayloadEvent;
import com.synelio.word.manager.NotificationFlowManager;

import org.greenrobot.eventbus.EventBus;

/**
 * The notification cleaner's listener (bound by the system once the user grants notification
 * access). A clearable notification from an app whose switch is off is removed from the status
 * bar, stored, announced as PayloadEvent code 1 and counted in the summary notification.
 */
public class NotificationInterceptorService extends NotificationListenerService {

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        NotificationHelper.InstanceHolder.getInstance().updateNotification(this);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // The app's own notifications, including the summary, are never intercepted. Ongoing
        // notifications that cannot be cleared are never intercepted either.
        if (sbn == null || getPackageName().equals(sbn.getPackageName()) || !sbn.isClearable()) {
            return;
        }
        NotificationFlowManager manager = NotificationFlowManager.InstanceHolder.getInstance();
        if (!manager.shouldIntercept(sbn.getPackageName())) {
            return;
        }
        // A failed removal is only logged; the notification is still stored, broadcast and
        // counted.
        try {
            cancelNotification(sbn.getKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        NotificationEntity entity = new NotificationEntity();
        entity.setPackageName(sbn.getPackageName());
        entity.setPostTime(sbn.getPostTime());
        Bundle extras = sbn.getNotification().extras;
        // Without extras, the title and content stay unset on the entity.
        if (extras != null) {
            CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
            CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
            entity.setTitle(title == null ? "" : title.toString());
            entity.setContent(text == null ? "" : text.toString());
        }
        manager.add(entity);
        EventBus.getDefault().post(new PayloadEvent<NotificationEntity>(1, entity));
        // Refreshing after storing lets the summary count include this notification.
        NotificationHelper.InstanceHolder.getInstance().updateNotification(this);
    }
}
