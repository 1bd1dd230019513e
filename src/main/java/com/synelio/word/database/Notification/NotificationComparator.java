/*
 * Orders NotificationEntity lists the same way getNotifications sorts rows in SQL, so a list
 * sorted here keeps the database order.
 */
package com.synelio.word.database.Notification;

import java.util.Comparator;

/**
 * Newest first; equal times by descending id.
 */
public class NotificationComparator implements Comparator<NotificationEntity> {
    public NotificationComparator() {
    }

    @Override
    public int compare(NotificationEntity a, NotificationEntity b) {
        if (a.postTime != b.postTime) {
            // Comparing instead of subtracting avoids long overflow; postTime 200 against 100
            // gives -1, so the newer one comes first.
            return a.postTime > b.postTime ? -1 : 1;
        }
        // Equal times with ids 7 and 5: Long.compare(7, 5) is 1, so id 7 sorts first.
        return Long.compare(b.id, a.id);
    }
}
