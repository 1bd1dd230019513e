/*
 * Tests the app's ongoing notification. At launch the app asks for LeritasService with action
 * "show_notify". The helper runs that service and returns its foreground notification, whose
 * RemoteViews are inflated into real views for checking. The first test seeds battery, junk size
 * and virus count before launch, checks the channel, texts, icons and content intent, then runs a
 * cooling job and checks that a fresh show_notify changes the temperature icon. The second test
 * clicks each button and checks which activity it starts.
 */
package com.synelio.word.modules.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.synelio.word.AppDriver;
import com.synelio.word.R;
import com.synelio.word.junkclean.LeritasService;
import com.synelio.word.modules.main.fragment.NewMainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    /**
     * JUnit creates a new instance for each test, so this reads the application of the current
     * test.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /** The last service start the app asked for with this action, run as the system would. */
    Notification runShowNotify() {
        // The loop consumes the whole queue of started services and keeps the last show_notify. A
        // second call therefore sees only requests made after the first call, which is what makes
        // the post-cooling check valid.
        Intent found = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if ("show_notify".equals(i.getAction())) found = i;
        }
        assertNotNull(found);
        // create() and startCommand() run the service as the system would; the notification
        // returned is the one it passed to startForeground.
        LeritasService service = Robolectric.buildService(LeritasService.class, found).create().startCommand(0, 1).get();
        return shadowOf(service).getLastForegroundNotification();
    }

    int resId(View root, int id) {
        // Reports the drawable resource an ImageView was loaded from. This works only for resource
        // drawables; the battery ring is a generated bitmap and is checked by its width instead.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void postedAtStartFromTheAppStateAndRefreshedWhenAFeatureFinishes() {
        // A sticky broadcast stays available, so the app reads level 45 of scale 100 whenever it
        // asks.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // 5L << 30 is 5 × 2^30 bytes, which the notification shows as "5.00" with the unit "GB".
        NewMainFragment.junkSizeCache = 5L << 30;
        // Two viruses select the large virus icon.
        NewMainFragment.virusCount = 2;
        new AppDriver().launch();

        Notification n = runShowNotify();
        NotificationChannel channel = NotificationHelper.InstanceHolder.getInstance().notificationManager
                .getNotificationChannel("channel_app_name");
        assertEquals("功能常驻通知栏", channel.getName());
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.getImportance());
        assertEquals("channel_app_name", n.getChannelId());
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // apply() inflates the RemoteViews so views can be found by id and read.
        View v = n.contentView.apply(app, new FrameLayout(app));
        assertEquals("45", text(v, R.id.tv_battery_level));
        assertEquals(ContextCompat.getColor(app, R.color.notice_color_normal),
                ((TextView) v.findViewById(R.id.tv_battery_level)).getCurrentTextColor());
        BitmapDrawable ring = (BitmapDrawable) ((ImageView) v.findViewById(R.id.iv_battery_level)).getDrawable();
        // The ring is 25 dp wide, converted to pixels with the display density and rounded.
        assertEquals(Math.round(25 * app.getResources().getDisplayMetrics().density), ring.getBitmap().getWidth());
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_junk).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.ll_junk_no).getVisibility());
        assertEquals("5.00", text(v, R.id.tv_junk_count));
        assertEquals("GB", text(v, R.id.tv_junk_count_unit));
        // Before any cooling, the temperature icon is the plain variant; after cooling it becomes
        // the "_no" variant.
        assertEquals(R.drawable.ic_notice_temperature, resId(v, R.id.iv_temperature));
        assertEquals(R.drawable.ic_notice_no_battery, resId(v, R.id.iv_battery));
        assertEquals(R.drawable.ic_notice_virus_big, resId(v, R.id.iv_virus));
        assertEquals(View.GONE, v.findViewById(R.id.ll_get_coin).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.fl_enter_fdq).getVisibility());
        // The body opens the home screen.
        assertEquals("com.synelio.word.modules.main.MainActivity",
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // Cooling finishes: its completion time is stored and the app reports show_notify again.
        AppDriver cool = new AppDriver().start(new Intent(app, com.synelio.word.modules.CleanAnimActivity.class).putExtra("type", 1));
        // Allows at most 60 rounds of 500 ms, 30 s of looper time, and stops as soon as the result
        // screen is showing.
        for (int i = 0; i < 60 && !(cool.current() instanceof com.synelio.word.modules.result.NewResultActivity); i++) {
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            cool.settle();
        }
        // On failure, the message names the screen that was reached instead.
        assertTrue(String.valueOf(cool.current()), cool.current() instanceof com.synelio.word.modules.result.NewResultActivity);
        v = runShowNotify().contentView.apply(app, new FrameLayout(app));
        assertEquals(R.drawable.ic_notice_temperature_no, resId(v, R.id.iv_temperature));
    }

    @Test
    public void eachButtonOpensItsScreen() {
        new AppDriver().launch();
        View v = runShowNotify().contentView.apply(app, new FrameLayout(app));
        // ids and screens are parallel arrays: the button at index i must open the screen at index
        // i.
        int[] ids = {R.id.home, R.id.ll_boost, R.id.ll_cpu, R.id.ll_clean, R.id.ll_save, R.id.ll_virus, R.id.ll_get_coin, R.id.ll_enter_fdq};
        String[] screens = {"main.MainActivity", "phoneBoost.NewBoostActivity", "cpuCooling.CoolActivity",
                "storage.ScanJunkActivity", "powerOptimize.activities.BatteryActivity", "viruskillnew.VirusKillActivity",
                "main.MainActivity", "mirror.MagnifyActivity"};
        for (int i = 0; i < ids.length; i++) {
            // The button's PendingIntent reaches NotificationClickReceiver, which starts the screen.
            v.findViewById(ids[i]).performClick();
            // Idling lets the click's broadcast reach its receiver, which then starts the
            // activity.
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals("com.synelio.word.modules." + screens[i], started.getComponent().getClassName());
            // Starting an activity from outside an activity requires FLAG_ACTIVITY_NEW_TASK, so
            // every started intent must carry it.
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
    }
}
