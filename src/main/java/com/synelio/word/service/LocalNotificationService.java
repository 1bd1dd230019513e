package com.synelio.word.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.synelio.common.util.PrefsUtil;
import com.synelio.word.bean.LocalNotifyActionBean;
import com.synelio.word.util.LogUtil;

/**
 * Posts the app's local reminder notifications (junk, boost, virus, WeChat, QQ, short video). A
 * tap is sent to LocalNotificationClickObserver, which opens the screen and hands the click back
 * through onNotificationClick. Start it with the action in the "notify_action" extra.
 */
public class LocalNotificationService extends Service {
    public static final String CHANNEL_ID = "local_notify";
    public static final String EXTRA_ACTION = "notify_action";
    public static final String OBSERVER = "com.synelio.word.receiver.LocalNotificationClickObserver";

    public static void start(Context context, LocalNotifyActionBean action) {
        context.startService(new Intent(context, LocalNotificationService.class).putExtra(EXTRA_ACTION, action));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getSerializableExtra(EXTRA_ACTION) instanceof LocalNotifyActionBean) {
            show(this, (LocalNotifyActionBean) intent.getSerializableExtra(EXTRA_ACTION));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Posts the action's notification under its notifyId and records when it was shown. */
    public static void show(Context context, LocalNotifyActionBean action) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "提醒", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent click = new Intent().setComponent(new ComponentName(context, OBSERVER)).putExtra(EXTRA_ACTION, action);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent pending = PendingIntent.getBroadcast(context, action.getNotifyId(), click, flags);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(action.getTitle())
                .setContentIntent(pending)
                .setAutoCancel(true);
        manager.notify(action.getNotifyId(), builder.build());
        PrefsUtil.putLong("local_notify_shown_" + action.getNotifyId(), System.currentTimeMillis());
    }

    /** Called once the tapped notification's screen has opened: removes it and records the click. */
    public static void onNotificationClick(Context context, LocalNotifyActionBean action) {
        LogUtil.log("LocalNotifyMgr", "clicked " + action);
        NotificationManagerCompat.from(context).cancel(action.getNotifyId());
        PrefsUtil.putLong("local_notify_clicked_" + action.getNotifyId(), System.currentTimeMillis());
    }
}
