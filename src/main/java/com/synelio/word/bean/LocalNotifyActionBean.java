/*
 * Immutable carrier of a local notification's id and title. It is Serializable so it can travel as
 * an Intent extra in the click broadcast.
 */
package com.synelio.word.bean;

import java.io.Serializable;

/**
 * The action of one local notification, carried in the click broadcast under "notify_action".
 * notifyId picks the screen: 1003 junk, 1004 QQ, 1005 virus, 1006 boost, 1007 WeChat, 1008 short
 * video.
 */
public class LocalNotifyActionBean implements Serializable {
    /**
     * Compared against the ids listed in the class comment to pick the screen to open.
     */
    private int notifyId;
    private String title;

    public LocalNotifyActionBean(int notifyId, String title) {
        this.notifyId = notifyId;
        this.title = title;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        // Prints both fields, for use in log lines.
        return "LocalNotifyActionBean{notifyId=" + notifyId + ", title=" + title + "}";
    }
}
