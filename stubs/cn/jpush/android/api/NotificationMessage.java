// Stand-in for the JPush push SDK's notification data, as the JPushMessageReceiver stand-in builds
// it from a broadcast's extras.
package cn.jpush.android.api;

/**
 * The SDK's class has more fields, such as msgId.
 */
public class NotificationMessage {
    public String notificationTitle;
    public String notificationContent;
    /**
     * The notification's custom key/value pairs, as a JSON object text.
     */
    public String notificationExtras;
}
