// Stand-in for the push server and for the part of the JPush push SDK that shows an arrived push. There is no push
// server here: the README's start delivers a push with deliver(). It is shown as the SDK shows one, a notification of
// the app (its name as the title, the push's text below it) that carries the push's extras; opening it sends the
// SDK's "opened" broadcast with those extras, which the app's JPushMessageReceiver turns into onNotifyMessageOpened.
package cn.jpush.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

public class PushDelivery {
    private static int delivered;

    /** Shows a push whose extras are the given JSON object text; its text is that JSON. */
    public static void deliver(Context context, String extras) {
        String title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        // The JPush SDK reports an arriving notification to onNotifyMessageArrived, but here only
        // the opened broadcast is prepared, so that callback never runs for a delivered push.
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .setPackage(context.getPackageName())
                .addCategory(context.getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, title)
                .putExtra(JPushInterface.EXTRA_ALERT, extras)
                .putExtra(JPushInterface.EXTRA_EXTRA, extras);
        int id = ++delivered;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel("jpush", "推送", NotificationManager.IMPORTANCE_DEFAULT));
        Notification n = new Notification.Builder(context, "jpush")
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(extras)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, opened, PendingIntent.FLAG_IMMUTABLE))
                .build();
        n.extras.putString(JPushInterface.EXTRA_EXTRA, extras);
        nm.notify("jpush", id, n);
    }
}
