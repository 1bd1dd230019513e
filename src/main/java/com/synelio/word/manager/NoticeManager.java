/*
 * Nested class that hands out the same NotificationFlowManager singleton as
 * NotificationFlowManager.InstanceHolder, so both routes reach one shared object.
 */
package com.synelio.word.manager;

/**
 * Second name under which the code reaches the notification flow manager.
 */
public class NoticeManager {
    public static class NotificationFlowManager {
        public static com.synelio.word.manager.NotificationFlowManager getInstance() {
            return com.synelio.word.manager.NotificationFlowManager.InstanceHolder.getInstance();
        }
    }
}
