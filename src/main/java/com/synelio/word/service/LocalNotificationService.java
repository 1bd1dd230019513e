/*
 * A short-lived started service. Each onStartCommand rebuilds the list from tasks, gives tasks
 * with no start time the current one, posts at most one due reminder and stops itself. isDue, show
 * and onNotificationClick are static and need only a Context, so they work without a running
 * service.
 */
package com.synelio.word.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.synelio.common.util.PrefsUtil;
import com.synelio.word.bean.LocalNotifyActionBean;
import com.synelio.word.modules.notification.NotificationTask;
import com.synelio.word.modules.powerOptimize.utils.AppInstallChecker;
import com.synelio.word.receiver.LocalNotificationClickObserver;
import com.synelio.word.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Posts the app's local reminders (junk, QQ, virus, boost, WeChat, short video: ids 1003-1008).
 * Each start posts the first reminder, by priority, that is due: its interval has passed since it
 * was last posted (or since the first start), on one of its days, under its count limit, and its
 * app installed. A tap is sent to LocalNotificationClickObserver, which opens the screen and hands
 * the click back through onNotificationClick.
 */
public class LocalNotificationService extends Service {
    /**
     * Every reminder is posted to this one channel.
     */
    public static final String CHANNEL_ID = "local_notify";
    public static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * startService can throw, e.g. IllegalStateException for an app in the background on Android 8
     * and later; it is caught and printed, and no reminder is posted.
     */
    public static void start(Context context) {
        try {
            context.startService(new Intent(context, LocalNotificationService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        long now = System.currentTimeMillis();
        List<NotificationTask> tasks = tasks(this);
        // Sorted by NotificationTask's own ordering, so the first due task in this order is the
        // one posted.
        Collections.sort(tasks);
        for (NotificationTask task : tasks) {
            // A start time of 0 means never started; stamping it now makes the first interval
            // count from this start.
            if (task.getStartTime() == 0) {
                task.setStartTime(now);
            }
        }
        for (NotificationTask task : tasks) {
            // Only one reminder per start: the loop stops at the first due task.
            if (isDue(task, now)) {
                show(this, task);
                task.setTriggerTime(now);
                task.setTriggerCount(task.getCount() + 1);
                break;
            }
        }
        // Stops unless a newer start has come in, and START_NOT_STICKY keeps a killed service from
        // being restarted without a new start.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static boolean isDue(NotificationTask task, long now) {
        // Counts from the last post, or from the start time when the task was never posted. With
        // start T and no post, a check at T plus 23 hours gives 82,800,000 ms, under DAY, so not
        // due; at T plus 24 hours it is due.
        long last = task.getTriggerTime() > 0 ? task.getTriggerTime() : task.getStartTime();
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        // All must hold: enabled, visible, interval passed, count under the limit, repeating or
        // never posted, and today's DAY_OF_WEEK, 1 for Sunday to 7 for Saturday, among the task's
        // days.
        return task.isEnabled() && task.isVisible() && now - last >= task.getInterval()
                && task.getCount() < task.getTriggerCountLimit() && (task.isRepeating() || task.getCount() == 0)
                && task.getTriggerDays().contains(today.get(Calendar.DAY_OF_WEEK));
    }

    /** Posts the task's notification under its id; a tap sends the task's intent. */
    public static void show(Context context, NotificationTask task) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android 8 on; creating this one on every post does not add a second
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "提醒", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // FLAG_IMMUTABLE exists only from API 23; FLAG_UPDATE_CURRENT makes a repeat post carry
        // the task's current intent extras.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        // The task id is the request code, so each reminder keeps its own PendingIntent instead of
        // sharing one.
        PendingIntent pending = PendingIntent.getBroadcast(context, task.getId(), task.getIntent(), flags);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(task.getIconResId())
                .setContentTitle(task.getTitle())
                .setContentText(task.getMessage())
                .setContentIntent(pending)
                .setAutoCancel(true);
        // Posting under the same id replaces the reminder's earlier notification if it is still
        // shown.
        manager.notify(task.getId(), builder.build());
    }

    /** Called once the tapped notification's screen has opened: removes it and records the click. */
    public static void onNotificationClick(Context context, LocalNotifyActionBean action) {
        LogUtil.log("LocalNotifyMgr", "clicked " + action);
        NotificationManagerCompat.from(context).cancel(action.getNotifyId());
        // The click time is stored under a per-id key, e.g. local_notify_clicked_1003.
        PrefsUtil.putLong("local_notify_clicked_" + action.getNotifyId(), System.currentTimeMillis());
    }

    /** The reminders, one per screen that LocalNotificationClickObserver opens. */
    public static List<NotificationTask> tasks(Context context) {
        // Priorities 1 to 6 run from junk clean to short video; the ids 1003 to 1008 are also the
        // notification ids and request codes.
        List<NotificationTask> tasks = new ArrayList<>();
        tasks.add(new Reminder(context, 1003, 1, NotificationTask.NotificationType.JUNK_CLEAN, "垃圾清理", "手机垃圾越来越多，立即清理释放空间", true));
        tasks.add(new Reminder(context, 1006, 2, NotificationTask.NotificationType.PHONE_BOOST, "手机加速", "后台应用占用内存，一键加速", true));
        tasks.add(new Reminder(context, 1005, 3, NotificationTask.NotificationType.ANTIVIRUS, "病毒查杀", "已有一段时间未查杀病毒，立即检测", true));
        // Installation is checked each time the list is built.
        tasks.add(new Reminder(context, 1007, 4, NotificationTask.NotificationType.JUNK_CLEAN, "微信清理", "微信缓存占用空间，立即清理",
                AppInstallChecker.isWeChatInstalled()));
        tasks.add(new Reminder(context, 1004, 5, NotificationTask.NotificationType.JUNK_CLEAN, "QQ清理", "QQ缓存占用空间，立即清理",
                AppInstallChecker.isQQInstalled()));
        tasks.add(new Reminder(context, 1008, 6, NotificationTask.NotificationType.JUNK_CLEAN, "短视频清理", "短视频缓存占用空间，立即清理",
                AppInstallChecker.isShortVideoAppInstalled()));
        return tasks;
    }

    /** A daily reminder, at most 30 times, shown only when its app is installed. */
    public static class Reminder extends NotificationTask {
        public final Context context;
        public final int id;
        public final int priority;
        public final NotificationType type;
        public final String title;
        public final String message;
        public final boolean visible;

        public Reminder(Context context, int id, int priority, NotificationType type, String title, String message, boolean visible) {
            this.context = context;
            this.id = id;
            this.priority = priority;
            this.type = type;
            this.title = title;
            this.message = message;
            this.visible = visible;
        }

        @Override public String getName() { return "local_notify_" + id; }
        @Override public int getId() { return id; }
        @Override public String getTitle() { return title; }
        @Override public String getMessage() { return message; }
        @Override public List<Integer> getTriggerDays() { return Arrays.asList(1, 2, 3, 4, 5, 6, 7); }
        @Override public long getInterval() { return DAY; }
        @Override public boolean isRepeating() { return true; }
        @Override public boolean isEnabled() { return true; }
        /**
         * With a daily interval this allows up to 30 posts; the count check in isDue stops the
         * rest.
         */
        @Override public int getTriggerCountLimit() { return 30; }
        @Override public NotificationType getType() { return type; }
        @Override public int getPriority() { return priority; }
        @Override public boolean isVisible() { return visible; }
        @Override public int getIconResId() { return android.R.drawable.ic_dialog_info; }

        /**
         * The action bean carries this id and title to LocalNotificationClickObserver, and
         * onNotificationClick cancels the notification by that id.
         */
        @Override public Intent getIntent() {
            return LocalNotificationClickObserver.Companion.createClickIntent(context, new LocalNotifyActionBean(id, title));
        }
    }
}
