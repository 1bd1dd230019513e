/*
 * Drives the app under Robolectric the way a user would, inside a simulated phone. run first calls
 * phone to set up the phone's figures, files, apps, providers and cameras. It then launches the
 * app through Start, passes each word of app.taps to Start.tap, and prints every resulting screen
 * through show. Start keeps the system-side state between steps: started services, answered
 * permission requests, the outside screen open over the app and the screen that opened it, toasts
 * already printed, other apps' notifications and whether the app is in the background. Every tap
 * ends with settle and rest, so show always sees a screen that has stopped changing.
 */
package com.synelio.word;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synelio.word.modules.powerOptimize.DeviceState;
import com.synelio.word.util.CacheUtil;
import com.synelio.word.util.JunkPathProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import cn.jpush.android.service.PushDelivery;
import systemprovider.CalendarProvider;
import systemprovider.MediaStoreRows;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the app from its manifest's launcher under Robolectric, taps the views named in
 * the system property app.taps (id names or texts, and Back, separated by spaces) in turn, and after each step prints
 * the current screen's view tree and writes it as target/screens/NN.png. Around the app it plays the phone and the
 * system: a phone's memory, battery, storage and camera, the files of app.files, the apps of app.apps with their storage
 * figures, the permissions of app.granted, the media store and calendar, the app's services, its permission prompts, the
 * system screens, uninstall prompts and file picker it opens, its toasts and notifications, other apps' notifications,
 * pushes, the home key and the passing of time.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = AppRunner.FlashCamera.class)
public class AppRunner {
    /**
     * One gibibyte, 2^30 bytes, so 4 * GB is 4,294,967,296 bytes.
     */
    static final long GB = 1L << 30;

    @Test
    public void run() throws Exception {
        LocalServers.start();
        // Frames follow the phone's clock, at the display's rate, as on a phone (a view that restarts its animation
        // on every frame would otherwise be stepped without end).
        ShadowChoreographer.setPaused(true);
        // The phone is set up before any permission is granted and before launch, so the app finds
        // its storage, memory and installed apps at its first start; an unset property gives the
        // empty string, which phone reads as no files or no apps.
        phone(System.getProperty("app.files", "").trim(), System.getProperty("app.apps", "").trim());
        String granted = System.getProperty("app.granted", "").trim();
        // Whitespace separates the names, so app.granted "a b" grants both permissions before the
        // app's first permission check.
        if (!granted.isEmpty()) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted.split("\\s+"));
        Start app = new Start();
        app.launch();
        // The first screen is given up to 30 s of looper time to settle before step 0 is shown.
        app.rest();
        int step = 0;
        // Steps count from 0, so the launch screen becomes 00.png and the first tap's screen
        // 01.png.
        show(app, step++);
        String taps = System.getProperty("app.taps", "").trim();
        // An empty property yields no taps rather than one empty tap, since splitting "" would
        // give a single empty element.
        for (String tap : taps.isEmpty() ? new String[0] : taps.split("\\s+")) {
            System.out.println(">> tap " + tap);
            app.tap(tap);
            show(app, step++);
        }
        System.out.println("== files on the shared storage at the end");
        // Every regular file left on the shared storage is listed, sorted by path, with its size
        // in bytes, so what the app deleted or wrote can be compared with the folder of app.files.
        Path storage = Environment.getExternalStorageDirectory().toPath();
        try (Stream<Path> all = Files.walk(storage)) {
            all.filter(Files::isRegularFile).sorted().forEach(p -> System.out.println(storage.relativize(p) + " " + p.toFile().length()));
        }
    }

    /** A phone's figures (4 GB of memory with 1.5 GB free, 60 % battery, 64 GB of storage with 20 GB free), the files
     *  copied from the folder onto the shared storage (which holds the app's own Android/data folder) with their media
     *  rows, the apps installed and running, the system calendar, a file picker and a back camera with a flash. */
    static void phone(String files, String apps) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // As on a phone, the shared storage holds the app's own external files folder under Android/data/.
        String own = app.getExternalFilesDir(null).getPath();
        // The path is cut where /Android/data/ begins, so /x/Android/data/pkg/files gives the root
        // /x, and the app's own folder lies inside the shared storage.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(own.substring(0, own.indexOf("/Android/data/"))));
        // 4 GB in total and 3 * GB / 2 = 1.5 GB available, both given in bytes.
        DeviceState.memory(4 * GB, 3 * GB / 2);
        DeviceState.battery(60);
        // Every path from JunkPathProvider.getStoragePaths, plus the data directory, gets the same
        // StatFs figures, so whichever volume the app queries reports 64 GB in total and 20 GB
        // free.
        List<String> volumes = new ArrayList<>(JunkPathProvider.getStoragePaths());
        volumes.add(Environment.getDataDirectory().getPath());
        for (String volume : volumes) {
            // The counts are in blocks of ShadowStatFs.BLOCK_SIZE and cast to int, so 64 GB
            // divided by the block size must stay below Integer.MAX_VALUE to survive the cast.
            ShadowStatFs.registerStats(volume, (int) (64 * GB / ShadowStatFs.BLOCK_SIZE),
                    (int) (20 * GB / ShadowStatFs.BLOCK_SIZE), (int) (20 * GB / ShadowStatFs.BLOCK_SIZE));
        }
        File storage = Environment.getExternalStorageDirectory();
        if (!files.isEmpty()) {
            Path from = new File(files).toPath();
            // Files.walk visits a folder before its contents, so each directory exists before its
            // files are copied; with from = files, the file files/DCIM/a.jpg lands at
            // storage/DCIM/a.jpg.
            try (Stream<Path> all = Files.walk(from)) {
                for (Path p : (Iterable<Path>) all::iterator) {
                    Path to = storage.toPath().resolve(from.relativize(p).toString());
                    if (Files.isDirectory(p)) Files.createDirectories(to);
                    else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // The static apps array is kept for appStorage, which settle calls again on every round,
        // so the reported sizes follow any files the app deletes.
        if (!apps.isEmpty()) DeviceState.apps(apps.split("\\s+"));
        AppRunner.apps = apps.isEmpty() ? new String[0] : apps.split("\\s+");
        // Runs after the copy, because it measures the copied Android/data/PKG folders.
        appStorage();
        // The media rows are scanned after the copy, so they list the files that app.files placed
        // on the storage.
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY).scan(storage);
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        // A document picker that accepts GET_CONTENT and PICK for any MIME type, so these intents
        // from the app resolve to an activity instead of finding none.
        ComponentName picker = new ComponentName("com.android.documentsui", "com.android.documentsui.picker.PickActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        for (String action : new String[]{Intent.ACTION_GET_CONTENT, Intent.ACTION_PICK}) {
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            try {
                filter.addDataType("*/*");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
        }
        // The camera2 API sees a single back camera, id "0", that has a flash.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics backShadow = Shadow.extract(back);
        backShadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        backShadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", back);
        try {
            // The torch starts off, so getTorchMode("0"), which system() reads after every step,
            // has a value from the start.
            cameras.setTorchMode("0", false);
        } catch (CameraAccessException e) {
            throw new IllegalStateException(e);
        }
        // The older Camera API sees the same back camera at index 0.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
    }

    /**
     * Package names from app.apps; phone sets them once, and appStorage reads them on every settle
     * round.
     */
    static String[] apps = new String[0];

    /** The storage figures that the system reports for each given app: its files under Android/data/PKG on the shared
     *  storage, of which those under cache/ are its cache. */
    static void appStorage() {
        // dataBytes measures the whole Android/data/PKG folder, cache included, and cacheBytes
        // measures only its cache subfolder; a package without such a folder gets whatever
        // getFolderSize returns for a missing folder.
        StorageStatsManager ssm = (StorageStatsManager) RuntimeEnvironment.getApplication().getSystemService(Context.STORAGE_STATS_SERVICE);
        for (String pkg : apps) {
            File data = new File(Environment.getExternalStorageDirectory(), "Android/data/" + pkg);
            StorageStats stats = new StorageStats();
            stats.dataBytes = CacheUtil.getFolderSize(data);
            stats.cacheBytes = CacheUtil.getFolderSize(new File(data, "cache"));
            shadowOf(ssm).addStorageStats(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(), stats);
        }
    }

    /** The back camera's parameters list the torch among its flash modes, as a camera with a flash does; the flash
     *  mode set last stays until the camera is released. */
    @Implements(Camera.class)
    public static class FlashCamera extends ShadowCamera {
        /**
         * Static, because Robolectric makes one shadow per Camera instance; system() reads this
         * value with no camera at hand and reports the torch as on while it equals
         * FLASH_MODE_TORCH.
         */
        static String flashMode;

        @Implementation
        @Override
        protected void setParameters(Camera.Parameters parameters) {
            super.setParameters(parameters);
            // The parent stores the parameters first; only their flash mode is kept here.
            flashMode = parameters.getFlashMode();
        }

        @Implementation
        @Override
        protected void release() {
            super.release();
            // Cleared on release, so a released camera no longer shows the torch as on.
            flashMode = null;
        }

        @Implementation
        @Override
        protected Camera.Parameters getParameters() {
            // The supported modes are set on every read, so each Parameters object the app gets
            // lists auto, on, off and torch, and a check for torch support passes.
            Camera.Parameters parameters = super.getParameters();
            ((ShadowCamera.ShadowParameters) Shadow.extract(parameters)).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_AUTO,
                    Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
            return parameters;
        }
    }

    /**
     * AppDriver with the system around the app: the services it starts run, and the taps answer its permission
     * prompts (Allow, Deny), the system screen it opened (Allow grants the special access or uninstalls, and returns;
     * Back returns), the file picker (Pick:PATH), its notifications (Notification:word) and its fields (id=text). They
     * also long-press (Hold:word), post other apps' notifications (Post:PKG:TITLE), deliver pushes (Push:JSON), press
     * the home key (Home), let time pass (Wait:S) and tap the app's launcher icon (Open), which starts the app again
     * when Back has closed its last screen.
     */
    static class Start extends AppDriver {
        final Application app = RuntimeEnvironment.getApplication();
        /**
         * Controllers of started services, keyed by class name: a second start reuses the
         * instance, and a stop destroys the service and drops it from this map.
         */
        final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
        /**
         * Compared by identity, so only the very request object that a tap answered counts as
         * answered, and a later request with the same permissions is shown as pending again.
         */
        final Set<ShadowActivity.PermissionsRequest> answered = Collections.newSetFromMap(new IdentityHashMap<>());
        /** The screen outside the app that is open over it, and the screen of the app that opened it. */
        Intent screen;
        Activity opener;
        /**
         * How many entries of the shadow's shown-toast list system() has already printed, so each
         * toast is reported once.
         */
        int toastsShown;
        /** The app's notification listener, once the system has bound it, and the other apps' notifications shown. */
        NotificationListenerService listener;
        final List<StatusBarNotification> others = new ArrayList<>();
        /**
         * Source of ids for posted notifications; the first one gets 1.
         */
        int posted;
        /** Whether the home key has put the app's screens in the background: the launcher is shown. */
        boolean away;

        @Override
        public Activity shown() {
            // While the app is in the background, callers see no app screen at all.
            return away ? null : super.shown();
        }

        /** A screen that the app starts comes to the front, also from the background. */
        @Override
        public AppDriver start(Intent intent) {
            // A screen the app starts brings the app to the front, which clears away.
            away = false;
            return super.start(intent);
        }

        @Override
        public void settle() {
            // At most 20 rounds. Each round lets AppDriver settle, refreshes the storage figures,
            // takes at most one outside screen and one started service, and destroys every stopped
            // service. A round that brings neither a started service nor an opened screen ends the
            // loop, so services that keep starting services cannot run it forever.
            for (int round = 0; round < 20; round++) {
                super.settle();
                appStorage();
                // Permission prompts are answered through asked() and tap, not as outside screens,
                // so their intents are dropped.
                outside.removeIf(i -> PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction()));
                boolean opened = !outside.isEmpty();
                if (opened) {
                    // Only the screen opened last is kept and the others are discarded; the app's
                    // current screen becomes the opener that back() returns a result to.
                    screen = outside.remove(outside.size() - 1);
                    opener = current();
                    outside.clear();
                }
                // One started service is taken per round, while all stopped services are handled
                // at once, so a service that is stopped and then started again is created afresh.
                Intent started = shadowOf(app).getNextStartedService();
                for (Intent stopped; (stopped = shadowOf(app).getNextStoppedService()) != null; ) {
                    ServiceController<? extends Service> c = services.remove(stopped.getComponent().getClassName());
                    if (c != null) c.destroy();
                }
                if (started == null && !opened) return;
                // A service intent without a component is skipped.
                if (started != null && started.getComponent() != null) runService(started);
            }
        }

        @SuppressWarnings("unchecked")
        void runService(Intent intent) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> c = services.get(name);
            try {
                if (c == null) {
                    c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                    services.put(name, c);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            c.withIntent(intent).startCommand(0, 1);
        }

        /** The newest permission request that no tap has answered yet, and the screen that made it. */
        Activity asker;

        /**
         * Searches the screens from the top down for a request no tap has answered. When it finds
         * one, asker is the screen that made it; when it finds none, asker is left at the bottom
         * screen, or unchanged if there are no screens.
         */
        ShadowActivity.PermissionsRequest asked() {
            for (int i = stack.size() - 1; i >= 0; i--) {
                asker = stack.get(i).get();
                ShadowActivity.PermissionsRequest r = shadowOf(asker).getLastRequestedPermission();
                if (r != null && !answered.contains(r)) return r;
            }
            return null;
        }

        @Override
        public AppDriver tap(String what) {
            // One second of looper time runs first, so delayed work such as a prompt posted late
            // reaches the screen before the tap is matched.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            ShadowActivity.PermissionsRequest request = asked();
            boolean allow = "Allow".equals(what);
            // Allow and Deny answer a pending permission request first; only when none is pending
            // does Allow go to an outside screen instead.
            if (request != null && (allow || "Deny".equals(what))) {
                answered.add(request);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                // The permission state changes before the callback, so a permission check inside
                // onRequestPermissionsResult already sees the answer.
                if (allow) shadowOf(app).grantPermissions(request.requestedPermissions);
                else shadowOf(app).denyPermissions(request.requestedPermissions);
                asker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            } else if (screen != null && (allow || "Back".equals(what) || what.startsWith("Pick:"))) {
                Intent result = null;
                if (allow) grant(screen);
                if (what.startsWith("Pick:")) {
                    File file = new File(what.substring(5));
                    // A relative path starts at the shared storage root: Pick:Download/a.pdf
                    // returns a file Uri for <storage>/Download/a.pdf.
                    if (!file.isAbsolute()) file = new File(Environment.getExternalStorageDirectory(), what.substring(5));
                    result = new Intent().setData(Uri.fromFile(file));
                }
                // Only a pick returns data; Allow and Back return none, which back() turns into
                // RESULT_CANCELED.
                back(result);
            } else if (what.startsWith("Notification:")) {
                notification(what.substring("Notification:".length()));
            } else if (what.startsWith("Hold:")) {
                View v = locate(what.substring(5));
                if (v == null) throw new IllegalArgumentException("no view with id or text '" + what.substring(5) + "'");
                taker(v, true).performLongClick();
            } else if (what.startsWith("Post:")) {
                // The split limit of 3 keeps colons in the title, so Post:pkg:a:b posts the title
                // a:b for pkg.
                String[] posted = what.split(":", 3);
                post(posted[1], posted[2]);
            } else if (what.startsWith("Push:")) {
                PushDelivery.deliver(app, what.substring(5));
            } else if ("Home".equals(what)) {
                // Home stops only the top screen, and away stays false when no screen is left, so
                // Open then launches the app anew.
                if (shown() != null) stack.get(stack.size() - 1).pause().stop();
                away = !stack.isEmpty();
            } else if (what.startsWith("Wait:")) {
                // Wait:5 advances the main looper by five seconds of clock time.
                ShadowLooper.idleMainLooper(Long.parseLong(what.substring(5)), TimeUnit.SECONDS);
            } else if ("Open".equals(what) && stack.isEmpty()) {
                launch();
            } else if ("Open".equals(what) && away) {
                away = false;
                stack.get(stack.size() - 1).restart().resume();
            } else if (what.contains("=")) {
                // Everything after the first = is written unchanged, so name=a=b puts a=b into the
                // field name.
                String id = what.substring(0, what.indexOf('='));
                View field = locate(id);
                if (!(field instanceof TextView)) throw new IllegalArgumentException("no field with id '" + id + "'");
                ((TextView) field).setText(what.substring(what.indexOf('=') + 1));
            } else {
                super.tap(what);
            }
            // Every kind of tap ends here, so the next show sees a settled screen.
            settle();
            rest();
            return this;
        }

        /** Lets the app run, as a user waits, until its screen has stayed the same for 3 s (at most 30 s). */
        void rest() {
            String shown = tree();
            // Each round sleeps 100 ms of real time, which lets threads outside the main looper
            // run, and advances 100 ms of looper time. 30 unchanged rounds in a row mean 3 s
            // without change, and 300 rounds cap the wait at 30 s.
            for (int still = 0, round = 0; still < 30 && round < 300; round++) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                settle();
                String now = tree();
                still = now.equals(shown) ? still + 1 : 0;
                shown = now;
            }
        }

        /** What a user turns on in the system screen that the intent opens, or the app that its prompt uninstalls. */
        void grant(Intent screen) {
            String action = screen.getAction();
            String pkg = app.getPackageName();
            if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(action)) {
                ShadowSettings.setCanDrawOverlays(true);
            } else if (Settings.ACTION_USAGE_ACCESS_SETTINGS.equals(action)) {
                // Usage access is an app op rather than a runtime permission, so it is granted by
                // setting the op's mode for this uid and package.
                shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                        .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), pkg, AppOpsManager.MODE_ALLOWED);
            } else if ("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS".equals(action)) {
                // The system then binds the app's listener service.
                try {
                    // Each of the app's services guarded by BIND_NOTIFICATION_LISTENER_SERVICE is
                    // written into enabled_notification_listeners, then created and connected;
                    // when there are several, the last one stays both in the setting and as
                    // listener.
                    for (ServiceInfo s : app.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SERVICES).services) {
                        if (!"android.permission.BIND_NOTIFICATION_LISTENER_SERVICE".equals(s.permission)) continue;
                        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", pkg + "/" + s.name);
                        @SuppressWarnings("unchecked")
                        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(s.name);
                        listener = (NotificationListenerService) Robolectric.buildService(cls).create().get();
                        listener.onListenerConnected();
                    }
                } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            } else if (Intent.ACTION_DELETE.equals(action)) {
                // Removes the package named by the Uri's scheme-specific part (pkg in
                // package:pkg), then broadcasts PACKAGE_REMOVED so the app's receivers can update
                // their lists.
                shadowOf(app.getPackageManager()).removePackage(screen.getData().getSchemeSpecificPart());
                app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, screen.getData()));
            }
        }

        /** The installed app posts a clearable notification with this title; the system shows it and hands it to the
         *  app's notification listener once that is bound. */
        void post(String pkg, String title) {
            int uid;
            try {
                // Only an installed package can post; its uid comes from the package manager.
                uid = app.getPackageManager().getApplicationInfo(pkg, 0).uid;
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalArgumentException(pkg + " is not installed");
            }
            Notification n = new Notification.Builder(app, "post").setContentTitle(title).build();
            // The id comes from ++posted, so the first posted notification is #1; the tag and the
            // override group key are null.
            StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, ++posted, null, uid, 0, n,
                    Process.myUserHandle(), null, System.currentTimeMillis());
            // The notification always enters the status bar. Once a listener is bound, it receives
            // the notification as active and through onNotificationPosted. Notifications no longer
            // among the listener's active ones after that call are then dropped from others.
            others.add(sbn);
            if (listener == null) return;
            shadowOf(listener).addActiveNotification(sbn);
            listener.onNotificationPosted(sbn);
            List<String> active = new ArrayList<>();
            for (StatusBarNotification a : listener.getActiveNotifications()) active.add(a.getKey());
            others.removeIf(o -> !active.contains(o.getKey()));
        }

        /** Leaves the screen outside the app: the app's screen comes back, with the result if it asked for one. */
        void back(Intent result) {
            // screen is cleared first, so system() stops reporting it.
            Intent left = screen;
            screen = null;
            ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
            // The top screen is stopped and later restarted, as when the user returns from another
            // app, so a result arrives between onStop and onRestart.
            top.pause().stop();
            // A result goes only to an opener that is still on the stack, and only for an intent
            // whose requestCode is 0 or more, meaning it was started for a result.
            if (stack.stream().anyMatch(c -> c.get() == opener) && requestCode(left) >= 0) {
                // RESULT_OK only when a pick supplied data; Allow still gives RESULT_CANCELED,
                // since grant has already changed the state directly.
                shadowOf(opener).receiveResult(left, result != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
            }
            top.restart().resume();
        }

        /** Taps the button with this id name or text in a notification, else the notification with this text. */
        void notification(String word) {
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notifications are tried in the manager's order. In each, a button in its custom view
            // wins over a match of its title or text, and the first match of either kind ends the
            // search.
            for (StatusBarNotification sbn : nm.getActiveNotifications()) {
                Notification n = sbn.getNotification();
                View content = content(n);
                View button = content == null ? null : find(content, word);
                if (button != null) {
                    button.performClick();
                    return;
                }
                if (word.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))
                        || word.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                    try {
                        // Tapping the body sends its contentIntent; an auto-cancel notification is
                        // then removed, as the status bar would do.
                        n.contentIntent.send();
                    } catch (android.app.PendingIntent.CanceledException e) {
                        throw new IllegalStateException(e);
                    }
                    if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) nm.cancel(sbn.getTag(), sbn.getId());
                    return;
                }
            }
            throw new IllegalArgumentException("no notification or button '" + word + "'");
        }

        View content(Notification n) {
            // Inflates the custom RemoteViews into a throwaway parent so their views can be
            // searched and clicked; a notification without a custom view gives null.
            return n.contentView == null ? null : n.contentView.apply(app, new FrameLayout(app));
        }

        /** The status bar: each notification's title and text, and the ids and texts of its buttons. */
        String statusBar() {
            StringBuilder sb = new StringBuilder();
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            List<StatusBarNotification> shown = new ArrayList<>(Arrays.asList(nm.getActiveNotifications()));
            // The app's own notifications come first, then the other apps' posted ones, which are
            // marked with their package.
            shown.addAll(others);
            for (StatusBarNotification sbn : shown) {
                Notification n = sbn.getNotification();
                sb.append("Notification #").append(sbn.getId());
                if (!sbn.getPackageName().equals(app.getPackageName())) sb.append(" of ").append(sbn.getPackageName());
                for (String key : new String[]{Notification.EXTRA_TITLE, Notification.EXTRA_TEXT}) {
                    if (n.extras.getCharSequence(key) != null) sb.append(" \"").append(n.extras.getCharSequence(key)).append('"');
                }
                sb.append('\n');
                View content = content(n);
                if (content != null) buttons(content, sb);
            }
            return sb.toString();
        }

        static void buttons(View v, StringBuilder sb) {
            // Only visible views are descended, and the descent stops at the first view with a
            // click listener, so a clickable group is listed as one button carrying the texts
            // DeviceState.texts gives for it.
            if (v.getVisibility() != View.VISIBLE) return;
            if (v.hasOnClickListeners()) {
                sb.append("  button #").append(idName(v)).append(' ').append(DeviceState.texts(v)).append('\n');
            } else if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) buttons(((ViewGroup) v).getChildAt(i), sb);
            }
        }

        /** What the system shows beside the app since the last step: toasts, the open prompt or screen, the status bar. */
        String system() {
            StringBuilder sb = new StringBuilder();
            List<Toast> toasts = shadowOf(app).getShownToasts();
            // Starts at toastsShown, so only toasts shown since the last step are printed.
            for (; toastsShown < toasts.size(); toastsShown++) {
                Toast t = toasts.get(toastsShown);
                // The shadow's text field is null for a toast with a custom view, whose view texts
                // are printed instead.
                String text = ReflectionHelpers.getField(Shadow.extract(t), "text");
                sb.append("Toast: ").append(text != null ? text : DeviceState.texts(t.getView())).append('\n');
            }
            // The torch counts as on when either camera API has turned it on.
            boolean torch = shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).getTorchMode("0")
                    || Camera.Parameters.FLASH_MODE_TORCH.equals(FlashCamera.flashMode);
            if (torch) sb.append("The torch is on\n");
            ShadowActivity.PermissionsRequest request = asked();
            if (request != null) {
                sb.append("Asks for permissions: ").append(String.join(", ", request.requestedPermissions))
                        .append(" (tap Allow or Deny)\n");
            }
            if (screen != null) {
                // GET_CONTENT and PICK show as the file picker; any other action shows as a system
                // screen, together with its data Uri when it has one.
                boolean picker = Intent.ACTION_GET_CONTENT.equals(screen.getAction()) || Intent.ACTION_PICK.equals(screen.getAction());
                sb.append(picker ? "File picker open (tap Pick:PATH or Back)\n"
                        : "Screen outside the app: " + screen + (screen.getData() != null ? " for " + screen.getData() : "")
                        + " (tap Allow or Back)\n");
            }
            return sb.append(statusBar()).toString();
        }
    }

    private static void show(Start app, int step) throws Exception {
        System.out.println(app.tree());
        System.out.print(app.system());
        // The step is padded to two digits, so step 3 gives target/screens/03.png.
        File png = new File("target/screens/" + String.format("%02d", step) + ".png");
        app.png(png);
        System.out.println("(screen written to " + png + ")");
    }

    public static void main(String[] args) {
        // Runs the test without a build tool, prints each failure's trace, and exits with 0 on
        // success and 1 otherwise, so a script can check the result.
        Result r = new JUnitCore().run(AppRunner.class);
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
