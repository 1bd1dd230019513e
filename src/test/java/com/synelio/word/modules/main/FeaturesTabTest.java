/*
 * Exercises the features tab, reached by tapping its title in a freshly launched app. The helpers
 * find views by id name in the current decor view and read the next started intent without
 * starting it, so one launch can check several tiles in a row. Further tests cover the
 * version-control prefs gate, the permission-risk counter, an EventBus code that hides an ad slot,
 * and the daily reminder written into CalendarProvider registered under the calendar authority.
 */
package com.synelio.word.modules.main;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.mobi.main.weather.WeatherActivity;
import com.synelio.word.AppDriver;
import com.synelio.word.event.EventMessage;
import com.synelio.word.modules.main.activity.CalendarHelper;
import com.synelio.word.modules.main.activity.PermissionManageActivity;
import com.synelio.word.modules.main.netspeedtest.NetSpeedTestActivity;
import com.synelio.word.modules.mirror.CalendarActivity;
import com.synelio.word.modules.phoneBoost.NewBoostActivity;
import com.synelio.word.modules.powerOptimize.activities.BatteryActivity;
import com.synelio.word.modules.storage.ScanJunkActivity;
import com.synelio.word.modules.viruskillnew.VirusKillActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import systemprovider.CalendarProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The features tab (高级功能): its tiles, the version-control gate, the quick links, the calendar and the ad slots. */
@RunWith(RobolectricTestRunner.class)
public class FeaturesTabTest {

    /**
     * Each call launches a new driver, so a call made after changing prefs builds the tab from the
     * new values. Pager item 1 must be the features tab.
     */
    private static AppDriver featuresTab() {
        AppDriver app = new AppDriver().launch().tap("高级功能");
        assertEquals(1, ((MainActivity) app.current()).viewPager.getCurrentItem());
        return app;
    }

    private static View view(AppDriver app, String id) {
        // The gate test expects null here for ids that the tab did not build.
        return app.find(app.current().getWindow().getDecorView(), id);
    }

    /** Taps the view and returns the screen it asks for, without starting it. */
    private static String opens(AppDriver app, String id) {
        // Idling first runs pending main-thread work before the click. getNextStartedActivity
        // removes the recorded intent, so each call sees only its own tile's start, or null if
        // there was none.
        ShadowLooper.idleMainLooper();
        view(app, id).performClick();
        Intent next = shadowOf(app.current()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Collects event codes in delivery order; the subscriber method must be public for EventBus to
     * find it.
     */
    public static class Events {
        public final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void on(EventMessage message) {
            codes.add(message.getCode());
        }
    }

    @Test
    public void eachTileOpensItsFeature() {
        AppDriver app = featuresTab();
        // The cooling, WeChat, deep-clean, speed-test and calendar tiles are opened by their screens' own tests.
        Object[][] tiles = {{"function_rubbish", ScanJunkActivity.class}, {"function_speed", NewBoostActivity.class},
                {"function_virus", VirusKillActivity.class}, {"function_battery", BatteryActivity.class}};
        for (Object[] tile : tiles) {
            // The tile id is the assertion message, so a failure names the tile.
            assertEquals((String) tile[0], ((Class<?>) tile[1]).getName(), opens(app, (String) tile[0]));
        }
        // The flashlight and the zoom ball live on the home page: their tiles ask it, the zoom tile showing it.
        Events events = new Events();
        EventBus.getDefault().register(events);
        // Unregistering in finally keeps a failing click from leaving this subscriber on the
        // process-wide default bus.
        try {
            view(app, "function_splash").performClick();
            view(app, "function_zoom").performClick();
        } finally {
            EventBus.getDefault().unregister(events);
        }
        // The flashlight tile's code must arrive before the zoom tile's, and the pager is expected
        // to be back on the home page, item 0.
        assertEquals(List.of(80029, 80032), events.codes);
        assertEquals(0, ((MainActivity) app.current()).viewPager.getCurrentItem());
    }

    @Test
    public void versionControlGateHidesQuickLinksAndCleaningTiles() {
        // With an empty config, the quick links are hidden while the cleaning tiles still show.
        SPUtils.getInstance().put("key_version_control_new", "");
        AppDriver app = featuresTab();
        assertEquals(View.GONE, app.current().findViewById(com.synelio.word.R.id.tv_netSpeed).getVisibility());
        assertEquals(View.GONE, app.current().findViewById(com.synelio.word.R.id.tv_weather).getVisibility());
        assertEquals(View.VISIBLE, app.current().findViewById(com.synelio.word.R.id.function_rubbish).getVisibility());

        // With goldCoin set to 1, the cleaning tiles and the speed-test link are not built at all,
        // so find returns null. The speed tile is still shown.
        SPUtils.getInstance().put("key_version_control_new", "{\"data\":{\"goldCoin\":1}}");
        app = featuresTab();
        for (String id : new String[]{"function_rubbish", "function_wechat", "function_deep", "tv_netSpeed"}) {
            assertEquals(id, null, view(app, id));
        }
        assertEquals(View.VISIBLE, view(app, "function_speed").getVisibility());
    }

    @Test
    public void quickLinksAndPermissionRisks() {
        AppDriver app = featuresTab();
        assertEquals(NetSpeedTestActivity.class.getName(), opens(app, "tv_netSpeed"));
        assertEquals(WeatherActivity.class.getName(), opens(app, "tv_weather"));

        // Storage, camera and the overlay are missing on a fresh device.
        TextView risks = (TextView) view(app, "tv_permission");
        // Three risks on a fresh device; granting storage later brings the count to two.
        assertEquals("3项风险待修复", risks.getText().toString());
        app.tap("tv_permission");
        PermissionManageActivity screen = (PermissionManageActivity) app.current();
        assertEquals("去开启", screen.storageButton.getText().toString());
        assertEquals("已开启", screen.notificationButton.getText().toString());
        app.tap("btn_perm_storage");
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result arrays are empty, so the screen is expected to check the permissions actually
        // held, not read the arrays. After that, the button reads as on and is disabled.
        screen.onRequestPermissionsResult(PermissionManageActivity.REQUEST_CODE, new String[0], new int[0]);
        assertEquals("已开启", screen.storageButton.getText().toString());
        assertTrue(!screen.storageButton.isEnabled());

        app.tap("Back");
        // The count is read again after returning, so the tab recomputes it when the page shows.
        assertEquals("2项风险待修复", ((TextView) view(app, "tv_permission")).getText().toString());
    }

    @Test
    public void theEvent80025HidesTheTopAdSlotOnTheFeaturesTab() {
        AppDriver app = featuresTab();
        View top = view(app, "ad_view_group");
        // The event is checked right after the post, so it is expected to reach the tab's
        // subscriber on the posting thread.
        EventBus.getDefault().post(new EventMessage(80025));
        assertEquals(View.GONE, top.getVisibility());
    }

    @Test
    public void theDefaultEveningReminderAddedTwiceIsKeptOnce() {
        // The provider's stored rows are read directly through table() instead of through queries.
        CalendarProvider calendar = Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
        // The same title, text and arguments are added twice, and only one event row may remain,
        // so addEvent must skip or replace a matching event.
        CalendarHelper.addEvent(RuntimeEnvironment.getApplication(), "提醒", "看清每一个字", 0, 0, 5);
        CalendarHelper.addEvent(RuntimeEnvironment.getApplication(), "提醒", "看清每一个字", 0, 0, 5);
        assertEquals(1, calendar.table(Uri.parse("content://x/events")).size());
    }

    @Test
    public void calendarTileWritesDailyReminderToTheSystemCalendar() {
        CalendarProvider calendar = Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        AppDriver app = featuresTab().tap("function_weather");
        assertTrue(app.current() instanceof CalendarActivity);

        // Without the calendar permission it asks for it, and a refusal adds nothing.
        app.tap("calendar_remind");
        assertEquals(Manifest.permission.READ_CALENDAR, shadowOf(app.current()).getLastRequestedPermission().requestedPermissions[0]);
        // An empty grant result with no permission held counts as a refusal: a toast and no event
        // rows.
        app.current().onRequestPermissionsResult(CalendarActivity.REQUEST_CALENDAR, new String[0], new int[0]);
        assertEquals("添加提醒需要日历权限", ShadowToast.getTextOfLatestToast());
        assertTrue(calendar.table(Uri.parse("content://x/events")).isEmpty());

        // The user's calendar is the one written to; a second tap replaces the reminder instead of adding one.
        ContentValues own = new ContentValues();
        // A calendar row with _id 7 is seeded so the event's calendar_id must come from the
        // calendars table.
        own.put("_id", 7L);
        calendar.table(Uri.parse("content://x/calendars")).add(own);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
        // Two taps with the permission held must still leave a single event, so the second tap
        // replaces the first.
        app.tap("calendar_remind").tap("calendar_remind");
        List<ContentValues> events = calendar.table(Uri.parse("content://x/events"));
        assertEquals(1, events.size());
        ContentValues event = events.get(0);
        assertEquals("文字放大镜提醒", event.getAsString("title"));
        assertEquals(7L, (long) event.getAsLong("calendar_id"));
        // A daily rule limited to seven occurrences.
        assertEquals("FREQ=DAILY;COUNT=7", event.getAsString("rrule"));
        // The event lasts 30 minutes: 30 × 60 × 1000 = 1,800,000 ms between dtend and dtstart.
        assertEquals(30 * 60 * 1000L, event.getAsLong("dtend") - event.getAsLong("dtstart"));
        List<ContentValues> reminders = calendar.table(Uri.parse("content://x/reminders"));
        // Only the newest reminder row is checked: it must point to the surviving event and fire 5
        // minutes before it.
        ContentValues reminder = reminders.get(reminders.size() - 1);
        assertEquals(event.getAsLong("_id"), reminder.getAsLong("event_id"));
        assertEquals(5, (int) reminder.getAsInteger("minutes"));
        assertEquals("已添加每日20:00提醒", ShadowToast.getTextOfLatestToast());
    }
}
