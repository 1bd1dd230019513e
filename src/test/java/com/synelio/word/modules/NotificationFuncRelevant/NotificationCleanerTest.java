/*
 * Drives the notification cleaner end to end under Robolectric. The tests fake two launcher apps
 * and hand their notifications to a real NotificationInterceptorService as if the system had
 * posted them. They then read the ongoing summary notification, the list and setting screens, the
 * stored entities and the preferences. Each test first resets the static database, the summary
 * helper and the power-optimize restrictions, so state from an earlier test in the same process
 * cannot leak in. Whether an app is intercepted depends on its stored switch state and the global
 * preference. Where the summary's tap leads depends on the secure listener setting, which
 * grantListener turns on.
 */
package com.synelio.word.modules.NotificationFuncRelevant;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.synelio.common.util.PrefsUtil;
import com.synelio.word.AppDriver;
import com.synelio.word.R;
import com.synelio.word.database.AppDatabase;
import com.synelio.word.database.NotificationInterceptorDao;
import com.synelio.word.database.Notification.AppInfoEntity;
import com.synelio.word.database.Notification.NotificationEntity;
import com.synelio.word.manager.NotificationFlowManager;
import com.synelio.word.modules.result.NewResultActivity;
import com.synelio.word.util.helper.NotificationSwipeCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationCleanerTest {
    /**
     * Package names of the two fake apps that setUp installs; their labels, Chat and Mail, are
     * what the summary and the setting list show.
     */
    static final String CHAT = "com.example.chat";
    static final String MAIL = "com.example.mail";
    final Application app = RuntimeEnvironment.getApplication();
    NotificationInterceptorDao dao;
    /**
     * Built lazily by the first post of a test; JUnit makes a new instance per test, so it starts
     * null every time.
     */
    NotificationInterceptorService listener;

    @Before
    public void setUp() {
        // The database and the summary's notification manager are held statically: bind them to this test's app.
        AppDatabase.instance = null;
        // Apps stopped by other features' tests stay restricted in this process-wide set.
        com.synelio.word.modules.powerOptimize.manager.PowerOptimizeManager.getInstance().restricted.clear();
        NotificationHelper.InstanceHolder.instance = new NotificationHelper();
        // Taken after the instance reset, so the DAO comes from a database bound to this test's
        // application.
        dao = AppDatabase.getInstance().getNotificationInterceptorDao();
        // No listener has access yet (an empty setting, so that no earlier reading of it stands).
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        // Both packages become launcher activities; the setting-list test expects exactly these
        // two rows.
        install(CHAT, "Chat");
        install(MAIL, "Mail");
    }

    /**
     * Registers a package with a plain label and a launcher activity named after it, so package
     * lookups and MAIN/LAUNCHER queries both find it.
     */
    void install(String pkg, String label) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.versionName = "1.0";
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        p.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(p);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        ri.activityInfo.applicationInfo = p.applicationInfo;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
    }

    /**
     * The update after the insert sets the state on whatever row the package has, so repeated
     * calls for one package, as MAIL gets in the first test, end in the latest state; the state is
     * the string "on" or "off".
     */
    void switchApp(String pkg, String state) {
        AppInfoEntity e = new AppInfoEntity();
        e.setPackageName(pkg);
        e.setAppName(pkg);
        e.setSwitchState(state);
        dao.insertAppInfo(e);
        dao.updateSwitchState(state, pkg);
    }

    /**
     * Lists this app's NotificationInterceptorService as an enabled listener in package/class
     * form, which the tests treat as notification access granted.
     */
    void grantListener() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationInterceptorService.class.getName());
    }

    /** Another app posts; the system hands it to the bound listener. */
    StatusBarNotification post(String pkg, int id, String title) {
        // The listener is built and connected on the first post only; later posts reuse it, so its
        // active notifications accumulate across posts.
        if (listener == null) {
            listener = Robolectric.buildService(NotificationInterceptorService.class).create().get();
            listener.onListenerConnected();
        }
        Notification n = new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title).setContentText(title + " text").build();
        // The shadow adds the notification to the listener's active set and returns its key; the
        // loop then finds the matching StatusBarNotification, which is what onNotificationPosted
        // takes.
        String key = shadowOf(listener).addActiveNotification(pkg, id, n);
        StatusBarNotification sbn = null;
        for (StatusBarNotification s : listener.getActiveNotifications()) {
            if (s.getKey().equals(key)) sbn = s;
        }
        listener.onNotificationPosted(sbn);
        // Runs the work the listener queued on the main thread, such as the summary update, before
        // the caller asserts.
        ShadowLooper.idleMainLooper();
        return sbn;
    }

    /**
     * Reads the summary from the helper's own NotificationManager under id 17; null means no
     * summary is posted.
     */
    Notification summary() {
        NotificationManager nm = NotificationHelper.InstanceHolder.getInstance().notificationManager;
        return shadowOf(nm).getNotification(17);
    }

    /**
     * Polls up to 100 times, sleeping 50 ms and running idle before each recheck, which gives
     * background work about five seconds; the final assert fails the test if done never becomes
     * true.
     */
    static void await(Runnable idle, java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle.run();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void interceptsSwitchedOffAppsIntoTheSummaryWhoseTapFollowsThePermission() {
        new AppDriver().launch();
        // With the global switch on, CHAT off and MAIL on, the three posts below split into two
        // intercepted and one passed through.
        PrefsUtil.putBoolean("notification_switch_state", true);
        switchApp(CHAT, "off");
        switchApp(MAIL, "on");

        post(CHAT, 1, "Hi");
        post(CHAT, 2, "Again");
        post(MAIL, 3, "Invoice");
        // Only the switched-off app's notifications left the status bar and were stored.
        assertEquals(1, listener.getActiveNotifications().length);
        assertEquals(MAIL, listener.getActiveNotifications()[0].getPackageName());
        assertEquals(2, NotificationFlowManager.InstanceHolder.getInstance().getCount());

        // The summary is ongoing, so the user cannot swipe it away; its RemoteViews are inflated
        // into a FrameLayout to read the count and one icon per intercepted app.
        Notification n = summary();
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        View v = n.contentView.apply(app, new FrameLayout(app));
        assertEquals("2", ((TextView) v.findViewById(R.id.count_text_main)).getText().toString());
        ViewGroup icons = v.findViewById(R.id.layout_icon_list);
        assertEquals(1, icons.getChildCount());
        assertEquals("Chat", ((TextView) icons.getChildAt(0).findViewById(R.id.tv_app_name_main)).getText().toString());
        // While the listener setting is empty, the summary's tap leads to the welcome screen
        // instead of the list.
        assertEquals(NotificationWelcomeActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // A second app and the permission: two icons, and the tap opens the list.
        switchApp(MAIL, "off");
        grantListener();
        post(MAIL, 4, "Sale");
        n = summary();
        v = n.contentView.apply(app, new FrameLayout(app));
        // The count of 3 is the two CHAT posts plus the new MAIL one; MAIL's earlier post, made
        // while it was switched on, stays out of the count.
        assertEquals("3", ((TextView) v.findViewById(R.id.count_text_main)).getText().toString());
        assertEquals(2, ((ViewGroup) v.findViewById(R.id.layout_icon_list)).getChildCount());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotificationListActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("clean", tap.getStringExtra("NotificationMng"));
        assertEquals("notification", tap.getStringExtra("source"));

        // The app's own notifications stay; five apps show as three icons and a "more" one.
        post(app.getPackageName(), 5, "own");
        for (String pkg : new String[]{"com.example.a", "com.example.b", "com.example.c"}) {
            switchApp(pkg, "off");
            post(pkg, 6, pkg);
        }
        assertEquals(6, NotificationFlowManager.InstanceHolder.getInstance().getCount());
        icons = summary().contentView.apply(app, new FrameLayout(app)).findViewById(R.id.layout_icon_list);
        assertEquals(4, icons.getChildCount());
        // The fourth slot's image is checked by the resource it was created from, which tells it
        // apart from an app icon.
        android.widget.ImageView more = icons.getChildAt(3).findViewById(R.id.iv_icon);
        assertEquals(2131165659, shadowOf(more.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void listPagesSwipesTakesNewOnesAtTheTopAndCleansAll() throws Exception {
        new AppDriver().launch();
        PrefsUtil.putBoolean("notification_switch_state", true);
        grantListener();
        switchApp(CHAT, "off");
        // Posts 23 notifications with ids 0 to 22; the list shows the newest first, so n22 leads,
        // and it loads 20 to a page.
        for (int i = 0; i < 23; i++) post(CHAT, i, "n" + i);
        // Opens the screen through the summary's own tap intent, which leads to the list because
        // access was granted above.
        AppDriver app2 = new AppDriver().start(shadowOf(summary().contentIntent).getSavedIntent());
        final NotificationListActivity list = (NotificationListActivity) app2.current();
        // The first page loads asynchronously, so the test polls instead of idling once.
        await(ShadowLooper::idleMainLooper, () -> list.notifications.size() == 20);
        assertEquals("n22", list.notifications.get(0).getTitle());

        // Scrolled to the end, the next page comes in.
        list.recyclerView.smoothScrollToPosition(19);
        // Only the remaining 23 − 20 = 3 arrive with the second page; each round advances the
        // looper 200 ms so the scroll can reach the end.
        await(() -> ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS), () -> list.notifications.size() == 23);

        // A swipe dismisses a shown row from the list and the store.
        RecyclerView.ViewHolder row = list.recyclerView.getChildViewHolder(list.recyclerView.getChildAt(0));
        // The entity is captured by adapter position before the swipe, because after the swipe
        // that position no longer maps to it.
        NotificationEntity swiped = list.notifications.get(row.getAdapterPosition());
        new NotificationSwipeCallback(list.adapter).onSwiped(row, ItemTouchHelper.END);
        ShadowLooper.idleMainLooper();
        // One removal has to show in three places that agree: the in-memory list, the stored count
        // and the header text.
        assertTrue(!list.notifications.contains(swiped));
        assertEquals(22, list.notifications.size());
        assertEquals(22, NotificationFlowManager.InstanceHolder.getInstance().getCount());
        assertEquals("22", list.countText.getText().toString());

        // A new one arrives at the top.
        post(CHAT, 99, "fresh");
        // A post while the list is open is inserted at index 0 without a reload, bringing the
        // total back to 23.
        assertEquals("fresh", list.notifications.get(0).getTitle());
        assertEquals(23, list.notifications.size());

        // Clean all: the animation plays, then the finish screen shows the count.
        app2.tap("tv_clean");
        // Rows can't be swiped while cleaning.
        assertEquals(0, new NotificationSwipeCallback(list.adapter).getMovementFlags(list.recyclerView,
                list.recyclerView.getChildViewHolder(list.recyclerView.getChildAt(0))));
        // Sleeps 20 ms and advances the looper 200 ms per round, for up to 100 rounds, so the
        // clean animation can finish and the result activity can start.
        for (int i = 0; i < 100 && !(app2.current() instanceof NewResultActivity); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            app2.settle();
        }
        assertTrue(String.valueOf(app2.current()), app2.current() instanceof NewResultActivity);
        // The result screen gets type 3 and the cleaned count as a string. The stored clean count
        // matches. The show time is reset to 0; the default of 1 proves that a 0 was stored. The
        // store is empty and the summary is cancelled.
        assertEquals(3, app2.current().getIntent().getIntExtra("type", 0));
        assertEquals("23", app2.current().getIntent().getStringExtra("count"));
        assertEquals(23, PrefsUtil.getInt("notification_clean_count", 0));
        assertEquals(0L, PrefsUtil.getLong("notification_show_time", 1L));
        assertEquals(0, NotificationFlowManager.InstanceHolder.getInstance().getCount());
        assertNull(summary());
    }

    @Test
    public void settingListSwitchesAnAppAndSavesIt() throws Exception {
        // No switch preference or app row is set here, so the setting list starts from its own
        // first sighting of the installed apps.
        new AppDriver().launch();
        grantListener();
        AppDriver app2 = new AppDriver().start(new Intent(app, NotificationListActivity.class));
        shadowOf(app2.current()).clickMenuItem(R.id.setting_action);
        app2.settle();
        assertTrue(app2.current() instanceof NotificationSettingListActivity);
        final ListView lv = ((NotificationSettingListActivity) app2.current()).listView;
        // The adapter is set only once the apps are loaded, so the test waits for it and settles
        // the driver between checks.
        await(app2::settle, () -> lv.getAdapter() != null);
        assertEquals(2, lv.getAdapter().getCount());
        // Apps seen first are saved switched on.
        assertEquals("on", dao.getAppInfoByPackage(CHAT).get(0).getSwitchState());

        // Finds the Chat row among the shown children by its label; if none matched, row stays
        // null and the click below throws, which fails the test.
        View row = null;
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView name = lv.getChildAt(i).findViewById(R.id.tv_app_name);
            if ("Chat".contentEquals(name.getText())) row = lv.getChildAt(i);
        }
        // Switching off stores "off" with a positive switch-off time and shows a custom toast
        // naming the app; switching back on stores "on" and resets the time to 0.
        row.findViewById(R.id.iv_switch_icon).performClick();
        AppInfoEntity saved = dao.getAppInfoByPackage(CHAT).get(0);
        assertEquals("off", saved.getSwitchState());
        assertTrue(saved.getSwitchOffTime() > 0);
        assertEquals("Chat " + app.getString(R.string.notification_switch_off_suffix),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_content)).getText().toString());
        row.findViewById(R.id.iv_switch_icon).performClick();
        assertEquals("on", dao.getAppInfoByPackage(CHAT).get(0).getSwitchState());
        assertEquals(0L, dao.getAppInfoByPackage(CHAT).get(0).getSwitchOffTime());
    }

    @Test
    public void resultCardOfCoolingOpensTheWelcomeWhichAsksForAccessThenLists() {
        AppDriver app2 = new AppDriver().launch();
        // A result page of type 1 carries the card that is tapped here by its text.
        app2.start(new Intent(app, NewResultActivity.class).putExtra("type", 1));
        app2.tap("立即处理");
        assertTrue(app2.current() instanceof NotificationWelcomeActivity);
        // Enabling sends the user to the system listener settings page and also turns the global
        // switch preference on.
        app2.current().findViewById(R.id.tv_noti_enable).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(app2.current()).getNextStartedActivity().getAction());
        assertTrue(PrefsUtil.getBoolean("notification_switch_state", false));
        // Back from the system page with access granted: the list opens.
        grantListener();
        // Pausing and resuming the top activity plays the return from the system page; on resume,
        // with access now granted, the welcome screen moves on to the list.
        app2.stack.get(app2.stack.size() - 1).pause().resume();
        app2.settle();
        assertTrue(app2.current() instanceof NotificationListActivity);
    }
}
