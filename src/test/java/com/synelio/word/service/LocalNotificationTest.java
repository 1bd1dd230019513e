/*
 * Robolectric tests of the local reminders that LocalNotificationService posts, and of what
 * tapping one does. runService puts the service through one create, start and destroy, which is
 * one reminder check. dayPassed moves each task's start and trigger times a day back so that
 * reminders fall due, and lastStarted drains the started-activity queue. The tests cover the first
 * day's silence, the junk reminder 1003 and its tap, which reminders follow once it is used up or
 * a package is installed, and how a click broadcast depends on storage access.
 */
package com.synelio.word.service;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.synelio.common.util.PrefsUtil;
import com.synelio.word.AppDriver;
import com.synelio.word.bean.LocalNotifyActionBean;
import com.synelio.word.modules.main.MainActivity;
import com.synelio.word.modules.notification.NotificationTask;
import com.synelio.word.modules.storage.ScanJunkActivity;
import com.synelio.word.receiver.LocalNotificationClickObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start starts LocalNotificationService, which posts the due reminder; its tap opens the screen. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    private void runService() {
        Robolectric.buildService(LocalNotificationService.class, new Intent(app, LocalNotificationService.class))
                .create().startCommand(0, 1).destroy();
    }

    /** As if a day went by since the first start and since each reminder was shown. */
    private void dayPassed() {
        for (NotificationTask task : LocalNotificationService.tasks(app)) {
            task.setStartTime(task.getStartTime() - LocalNotificationService.DAY);
            // Clamped at 0, so a trigger time of 0 stays 0 and no value goes below it.
            task.setTriggerTime(Math.max(0, task.getTriggerTime() - LocalNotificationService.DAY));
        }
    }

    private Intent lastStarted() {
        Intent last = null;
        // Keeps only the last of the queued activity starts; gives null when none were started
        // since the last drain.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) last = i;
        return last;
    }

    @Test
    public void dueReminderIsPostedAndItsTapOpensJunkScan() throws Exception {
        AppDriver driver = new AppDriver().launch();
        Intent started = null;
        // Drains the started-service queue, keeping the intent aimed at LocalNotificationService.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (LocalNotificationService.class.getName().equals(i.getComponent().getClassName())) started = i;
        }
        assertNotNull("the app's start starts the service", started);
        runService();
        // Right after the first start no reminder is due.
        assertEquals(0, notifications.size());

        dayPassed();
        runService();
        Notification junk = notifications.getNotification(1003);
        assertEquals(1, notifications.size());
        assertEquals("垃圾清理", junk.extras.getString(Notification.EXTRA_TITLE));
        // The first task's shown count is now 1.
        assertEquals(1, LocalNotificationService.tasks(app).get(0).getCount());

        // Storage access is granted before the tap; the third test shows that a tap without it
        // opens MainActivity instead.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        junk.contentIntent.send();
        driver.settle();
        assertTrue(driver.current() instanceof ScanJunkActivity);
        assertEquals("Main", driver.current().getIntent().getStringExtra("source"));
        // Tapping also removes the notification.
        assertNull(notifications.getNotification(1003));
    }

    @Test
    public void remindersGoByPriorityLimitAndInstalledApps() {
        runService();
        dayPassed();
        // A value of 30 under this key marks the junk reminder used up, so the later runs post
        // other reminders.
        PrefsUtil.putInt("triggerCount1003", 30);
        runService();
        runService();
        runService();
        // The junk reminder is used up; boost and virus come in turn; WeChat, QQ and short video apps are absent.
        assertEquals(2, notifications.size());
        assertNotNull(notifications.getNotification(1006));
        assertNotNull(notifications.getNotification(1005));

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // With the package installed, its reminder 1007 becomes eligible on the next run.
        runService();
        assertNotNull(notifications.getNotification(1007));
        runService();
        // Another run leaves three posted notifications.
        assertEquals(3, notifications.size());
    }

    @Test
    public void tapNeedsStoragePermissionAndTheApp() {
        app.sendBroadcast(LocalNotificationClickObserver.Companion.createClickIntent(app, new LocalNotifyActionBean(1006, "手机加速")));
        ShadowLooper.idleMainLooper();
        // Without storage access the tap opens MainActivity flagged with notify=true.
        Intent main = lastStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("notify", false));

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.sendBroadcast(LocalNotificationClickObserver.Companion.createClickIntent(app, new LocalNotifyActionBean(1007, "微信清理")));
        ShadowLooper.idleMainLooper();
        // Nothing has started since the drain at the first tap; only a toast reports the package
        // as missing.
        assertNull(lastStarted());
        assertEquals("您未安装此应用", ShadowToast.getTextOfLatestToast());
    }
}
