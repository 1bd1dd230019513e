/*
 * Plain mutable record mirroring one notification row; NotificationInterceptorDao fills it from a
 * cursor, or writes it and stores the new id back.
 */
package com.synelio.word.database.Notification;

/**
 * An intercepted notification, stored after it was removed from the status bar.
 */
public class NotificationEntity {
    /**
     * Zero until insertNotification copies the row id here; -1 if the insert failed, as
     * SQLiteDatabase.insert returns.
     */
    public long id;
    public String packageName;
    public String title;
    public String content;
    /**
     * Together with id, this is the paging key of getNotifications and the sort key of
     * NotificationComparator.
     */
    public long postTime;
    public int iconResId;

    public NotificationEntity() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getPostTime() {
        return postTime;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }
}
