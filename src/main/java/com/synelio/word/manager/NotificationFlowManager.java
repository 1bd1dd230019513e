/*
 * Wraps the notification database for the notification cleaner. It lists, pages, counts, adds and
 * deletes intercepted notifications, and reads the per-app switch that decides what is
 * intercepted. Each call goes straight to the DAO from AppDatabase with no caching here. The
 * cleaner counts as enabled only when both the saved user switch and the listener permission are
 * on.
 */
package com.synelio.word.manager;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

import com.synelio.common.util.PrefsUtil;
import com.synelio.word.database.AppDatabase;
import com.synelio.word.database.Notification.AppInfoEntity;
import com.synelio.word.database.Notification.NotificationEntity;

import java.util.List;

/**
 * The notification cleaner's store of intercepted notifications, and its listener permission.
 * NoticeManager.NotificationFlowManager hands out this same object.
 */
public class NotificationFlowManager {
    /**
     * Number of rows requested per call of getNotificationsAfter.
     */
    public static final int PAGE_SIZE = 20;

    public static class InstanceHolder {
        public static final NotificationFlowManager instance = new NotificationFlowManager();

        public static NotificationFlowManager getInstance() {
            return instance;
        }
    }

    public List<NotificationEntity> getNotifications() {
        return AppDatabase.getInstance().getNotificationInterceptorDao().getNotifications(null, 0);
    }

    /**
     * One page of stored notifications, newest first, after startBean (from the start when null).
     */
    public List<NotificationEntity> getNotificationsAfter(NotificationEntity startBean) {
        return AppDatabase.getInstance().getNotificationInterceptorDao().getNotifications(startBean, PAGE_SIZE);
    }

    public long getCount() {
        return AppDatabase.getInstance().getNotificationInterceptorDao().getNotificationCount();
    }

    public long getBlockedCount() {
        return getCount();
    }

    public void add(NotificationEntity entity) {
        AppDatabase.getInstance().getNotificationInterceptorDao().insertNotification(entity);
    }

    public void remove(NotificationEntity entity) {
        // Deletes by id, so any entity carrying the same id removes that row.
        AppDatabase.getInstance().getNotificationInterceptorDao().deleteNotification(entity.getId());
    }

    public void clearAll() {
        AppDatabase.getInstance().getNotificationInterceptorDao().deleteAllNotifications();
    }

    public boolean isPermissionEnabled(Context context) {
        // Looks for this app's own package name in the system's list of packages with an enabled
        // notification listener.
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /** The cleaner is on: the user switched it on and granted the listener permission. */
    public boolean isEnabled(Context context) {
        // The stored switch defaults to false, so the cleaner counts as off until the user turns
        // it on, even with the permission granted.
        return PrefsUtil.getBoolean("notification_switch_state", false) && isPermissionEnabled(context);
    }

    /** An app whose switch is "off" has its notifications intercepted. */
    public boolean shouldIntercept(String packageName) {
        List<AppInfoEntity> list = AppDatabase.getInstance().getNotificationInterceptorDao().getAppInfoByPackage(packageName);
        // Only the first row for the package is consulted. A package with no row is never
        // intercepted, so apps are let through by default.
        return !list.isEmpty() && "off".equals(list.get(0).getSwitchState());
    }
}
