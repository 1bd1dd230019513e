/*
 * Builds and posts one ongoing status-bar notification that summarises pending notifications from
 * other apps, and keeps the per-app on/off records used by the management screen. postNotification
 * filters the incoming list to one entry per package, leaving out this app. It then draws up to
 * four icons plus the total count into RemoteViews and points the tap at a welcome screen or a
 * list screen, depending on whether the listener permission is granted. App records come from
 * listPackages and toAppInfo, and toAppInfo also caches each icon as a PNG on a background thread
 * for loadIconFile and loadIconForPackage to read back. One shared instance, reached through
 * InstanceHolder, holds the notification manager, the toast and the sorted app lists.
 */
package com.synelio.word.modules.NotificationFuncRelevant;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.synelio.common.App;
import com.synelio.common.LogUtil;
import com.synelio.common.analytics.Analytics;
import com.synelio.common.rx.AsyncRunner;
import com.synelio.common.util.AppIconUtil;
import com.synelio.common.util.PrefsUtil;
import com.synelio.word.config.AppConfigManager;
import com.synelio.word.database.AppDatabase;
import com.synelio.word.database.Notification.AppInfoEntity;
import com.synelio.word.database.Notification.NotificationEntity;
import com.synelio.word.manager.NotificationFlowManager;
import com.synelio.word.modules.powerOptimize.manager.PowerOptimizeManager;
import com.zyt.mediation.tt.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NotificationHelper {
    /**
     * Only getEnabled and setEnabled touch this; nothing else in the class reads it.
     */
    public boolean enabled = false;
    /**
     * One id for the summary, so each post replaces the previous notification and cancel removes
     * it.
     */
    private static final int NOTIFY_ID = 17;
    public NotificationManager notificationManager = null;

    /**
     * sortApps clears and refills these three lists on every call.
     */
    public List<AppInfoEntity> sortedApps = new ArrayList<AppInfoEntity>();
    public List<AppInfoEntity> enabledApps = new ArrayList<AppInfoEntity>();
    public List<AppInfoEntity> disabledApps = new ArrayList<AppInfoEntity>();

    /**
     * Created on the first toggle and reused after that, so later toggles change one toast's text
     * instead of making new toasts.
     */
    public Toast toast  = null;
    public TextView toastText;

    public static class InstanceHolder {
        /**
         * Created when the holder class is first loaded; the constructor needs App.getContext() to
         * be ready by then.
         */
        public static NotificationHelper instance = new NotificationHelper();

        public static NotificationHelper getInstance() {
            return instance;
        }
    }

    public NotificationHelper() {
        // Taken from the application context rather than from any context passed to the other
        // methods.
        notificationManager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showNotification(Context context) {
        try {
            // Posts regardless of the preference that updateNotification checks; any exception
            // while fetching or posting is printed and swallowed.
            List<NotificationEntity> list = NotificationFlowManager.InstanceHolder.getInstance().getNotifications();
            InstanceHolder.getInstance().postNotification(context, list);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public void updateNotification(Context context) {
        // Refreshes only when the user has turned the feature on; an unset preference counts as
        // off.
        boolean switchState = PrefsUtil.getBoolean("notification_switch_state", false);
        if(!switchState) return;

        try {
            List<NotificationEntity> list = NotificationFlowManager.InstanceHolder.getInstance().getNotifications();
            InstanceHolder.getInstance().postNotification(context, list);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelNotification() {
        NotificationManager nm = notificationManager;
        if (nm == null)
            return;
        nm.cancel(NOTIFY_ID);
    }

    // Keeps one entry per package and drops this app's own notifications.
    public final List<NotificationEntity> filterNotifications(Context context, List<NotificationEntity> list) {
        List<NotificationEntity> filterdList = new ArrayList<NotificationEntity>();
        // A null input gives an empty list rather than null, so callers can always take its size.
        if (list == null)
            return filterdList;
        for (int i = 0; i < list.size(); i++) {
            NotificationEntity e = list.get(i);
            // Order is kept and the first entry per package wins, e.g. packages A, B, A, own app
            // give A, B. Because containsPackage scans linearly, the work grows with the square of
            // the list length.
            if (containsPackage(e, filterdList)) {
                continue;
            }
            if (e.getPackageName().equals(context.getPackageName()))
                continue;
            filterdList.add(e);
        }
        return filterdList;
    }

    /**
     * Cancels the summary when nothing is left to show; otherwise builds it and posts it under
     * NOTIFY_ID.
     */
    public final void postNotification(Context context, List<NotificationEntity> list) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_1");

        final RemoteViews rv = buildRemoteViews(context, list);
        // A null view means filtering left no entries, so the earlier summary is removed rather
        // than left showing old content.
        if (rv == null) {
            if (notificationManager != null) {
                notificationManager.cancel(NOTIFY_ID);
            }
            return;
        }

        // The first showing is logged once with the raw list size, and the stored time in seconds
        // makes later calls skip the log.
        if (PrefsUtil.getLong( "notification_show_time", 0L) == 0) {
            Analytics.logEvent("NotiMNotiShow", list.size() + "");
            PrefsUtil.putLong( "notification_show_time", (System.currentTimeMillis() / 1000));
        }

        // Channels exist only from Android O onward; the id matches the "channel_1" given to the
        // builder above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("channel_1", "channel_name_1",
                    android.app.NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(mChannel);
        }

        // Without listener permission a tap opens the welcome screen; with it, the list screen,
        // with extras naming the clean mode and the notification source.
        boolean isPermissionEnabled = NotificationFlowManager.InstanceHolder.getInstance().isPermissionEnabled(context);
        Intent intent;
        if (!isPermissionEnabled) {
            intent = new Intent(context, NotificationWelcomeActivity.class);
        } else {
            intent = new Intent(context, NotificationListActivity.class);
            intent.putExtra("NotificationMng", "clean");
            intent.putExtra("source", "notification");
        }

        // Request code 0 with FLAG_UPDATE_CURRENT keeps one pending intent and replaces its extras
        // on each post.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Ongoing and not auto-cancelled, so neither a swipe nor a tap dismisses it; in this class
        // only cancelNotification or an empty list removes it.
        Notification notification = builder.setSmallIcon(R.mipmap.ic_akklogo)
                                           .setWhen(System.currentTimeMillis())
                                           .setAutoCancel(false)
                                           .setContentIntent(contentIntent)
                                           .setOngoing(true)
                                           .setPriority(NotificationCompat.PRIORITY_HIGH).setDefaults(Notification.DEFAULT_LIGHTS)
                                           .setContent(rv).build();
        // A failure to notify is ignored, which leaves any earlier notification in place.
        try {
            notificationManager.notify(NOTIFY_ID, notification);
        } catch(Exception e) {}
    }

    /**
     * Returns null when filtering leaves nothing; postNotification treats that as a request to
     * cancel.
     */
    public final RemoteViews buildRemoteViews(Context context, List<NotificationEntity> list) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.layout_notification_clean);
        List<NotificationEntity> filterdList = filterNotifications(context, list);
        // showCount only separates empty from non-empty here; the cap of four icons is applied on
        // its own below.
        final int showCount = (filterdList == null || filterdList.size() == 0) ? 0 : 4;
        if (showCount == 0) {
            return null;
        }
        rv.removeAllViews(R.id.layout_icon_list);
        // A single app gets the larger main item with its label; two or more apps get compact
        // icons without labels.
        if (filterdList != null && filterdList.size() == 1) {
            NotificationEntity nEntity = filterdList.get(0);
            RemoteViews rvItem = new RemoteViews(context.getPackageName(), R.layout.item_notification_icon_main);

            // The icon comes from the cached file first, then the entity's resource id, then this
            // app's logo.
            Bitmap bitmap = loadIconForPackage(nEntity.getPackageName());
            if (bitmap != null) {
                rvItem.setImageViewBitmap(R.id.iv_icon, bitmap);
            } else if (nEntity.getIconResId() != 0) {
                rvItem.setImageViewResource(R.id.iv_icon, nEntity.getIconResId());
            } else {
                rvItem.setImageViewResource(R.id.iv_icon, R.mipmap.ic_akklogo);
            }

            // getAppInfo goes through toAppInfo, so this also schedules an icon cache write. An
            // unknown package leaves the name unset.
            AppInfoEntity appInfoEntity = getAppInfo(context, nEntity.getPackageName());
            if (appInfoEntity != null && !TextUtils.isEmpty(appInfoEntity.getAppName())) {
                rvItem.setTextViewText(R.id.tv_app_name_main, appInfoEntity.getAppName());
            }

            rv.addView(R.id.layout_icon_list, rvItem);
        } else {
            // At most four slots, and the fourth always shows the "more" image instead of an icon.
            // For example, 6 apps show 3 icons plus "more", and 3 apps show 3 icons.
            int count = filterdList.size();
            if (count >= 4) {
                count = 4;
            }
            for (int i = 0; i < count; i++) {
                NotificationEntity nEntity = filterdList.get(i);
                RemoteViews rvItem = new RemoteViews(context.getPackageName(), R.layout.item_notification_icon);

                Bitmap bitmap = loadIconForPackage(nEntity.getPackageName());
                if (i == 3) {
                    rvItem.setImageViewResource(R.id.iv_icon, R.drawable.ic_noti_more);
                } else if (bitmap != null) {
                    rvItem.setImageViewBitmap(R.id.iv_icon, bitmap);
                } else if (nEntity.getIconResId() != 0) {
                    rvItem.setImageViewResource(R.id.iv_icon, nEntity.getIconResId());
                } else {
                    rvItem.setImageViewResource(R.id.iv_icon, R.mipmap.ic_akklogo);
                }
                rv.addView(R.id.layout_icon_list, rvItem);
            }
        }

        Intent intent = null;
        boolean isPermissionEnabled = NotificationFlowManager.InstanceHolder.getInstance().isPermissionEnabled(context);
        if (!isPermissionEnabled) {
            intent = new Intent(context, NotificationWelcomeActivity.class);
        } else {
            intent = new Intent(context, NotificationListActivity.class);
            intent.putExtra("NotificationMng",  "clean");
            intent.putExtra("source", "notification");
        }

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,  intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // The whole layout root is the click target, chosen by the same permission check as in
        // postNotification.
        rv.setOnClickPendingIntent(R.id.layout_root, contentIntent);

        // The count uses the unfiltered size, so repeated packages and this app's own entries are
        // counted, e.g. entries A, A, B give two icons but a count of 3.
        int totalCount = 0;
        if (list != null) {
            totalCount = list.size();
        }
        rv.setTextViewText(R.id.count_title_main, context.getString(R.string.notification_clean_count_title));
        rv.setTextViewText(R.id.tv_title_main, context.getString(R.string.notification_clean_title));
        rv.setTextViewText(R.id.count_text_main, totalCount + "");

        return rv;
    }

    /**
     * Compares by package name only and stops at the first match.
     */
    public final boolean containsPackage(NotificationEntity entity, List<NotificationEntity> list) {
        boolean contains = false;
        for (int i = 0; i < list.size(); i++) {
            NotificationEntity e = list.get(i);
            if (entity.getPackageName().equals(e.getPackageName())) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Keeps installed packages other than this app that have a launcher activity, as one record
     * per package. The result follows HashMap iteration order, so it has no set order until
     * sortApps arranges it.
     */
    public List<AppInfoEntity> getInstalledApps(Context context) {
        PackageManager pkmngr = context.getPackageManager();
        List<PackageInfo> installedPackages = listPackages(context, 0);
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);
        List<ResolveInfo> launcherActivities = pkmngr.queryIntentActivities(intent, 0);
        List<AppInfoEntity> appInfoList = new ArrayList<AppInfoEntity>();
        Map<String, AppInfoEntity> appMap = new HashMap<String, AppInfoEntity>();
        if (installedPackages == null) {
            return appInfoList;
        }
        for (PackageInfo info : installedPackages) {
            if (info.packageName.equals(context.getPackageName())) {
                continue;
            }
            // Every launcher activity is scanned for each package; a package with several launcher
            // entries is converted once per entry, and the map keeps the last record.
            Iterator<ResolveInfo> rit = launcherActivities.iterator();
            while (rit.hasNext()) {
                String launcherPackage = rit.next().activityInfo.packageName;
                if (info.packageName.equals(launcherPackage)) {
                    AppInfoEntity appInfo = toAppInfo(info, pkmngr);
                    appMap.put(info.packageName, appInfo);
                }
            }
        }

        Set keySet = appMap.keySet();
        for (Iterator iterator = keySet.iterator(); iterator.hasNext();) {
            String packageName = (String)iterator.next();
            appInfoList.add(appMap.get(packageName));
        }

        return appInfoList;
    }

    public void saveInstalledApp(Context context, String packageName) {
        PackageManager pkmngr = context.getPackageManager();
        if (pkmngr == null)
            return;
        try {
            PackageInfo info = pkmngr.getPackageInfo(packageName, 0);
            // FLAG_SYSTEM is bit 0, so the mask leaves 1 exactly when the flag is set.
            boolean isSystemApp = ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1);
            if (isSystemApp) {
                return;
            }
            AppInfoEntity appInfo = toAppInfo(info, pkmngr);
            AppDatabase.getInstance().getNotificationInterceptorDao().insertAppInfo(appInfo);
        } catch(PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * The switch starts off when PowerOptimizeManager restricts the package and on otherwise, and
     * the off time starts at 0. The icon comes from the cached file if one exists, otherwise from
     * AppIconUtil, and is then handed to saveIcon.
     */
    public AppInfoEntity toAppInfo(PackageInfo p, PackageManager pkmngr) {
        ApplicationInfo ai = p.applicationInfo;

        AppInfoEntity appInfo = new AppInfoEntity();
        appInfo.setAppName((String)pkmngr.getApplicationLabel(p.applicationInfo));
        appInfo.setInstallTime(p.firstInstallTime);
        appInfo.setPackageName(p.packageName);
        appInfo.setVersionName(p.versionName);
        appInfo.setSwitchOffTime(0L);

        Bitmap icon = loadIconFile(p.packageName, p.versionName);
        if (icon == null) {
            icon = AppIconUtil.getInstance().getAppIcon(ai);
        }
        saveIcon(icon, p);

        if (PowerOptimizeManager.getInstance().isRestricted(p.packageName)) {
            appInfo.setSwitchState("off");
        } else {
            appInfo.setSwitchState("on");
        }

        return appInfo;
    }

    /**
     * Returns false until the remote app config is loaded; after that the config's constant
     * decides.
     */
    public boolean isNotificationManagementEnabled() {
        if(AppConfigManager.getAppConfig() != null) {
            return AppConfigManager.getAppConfig().getConsts().isShowNotificationManagement();
        }
        return false;
    }

    // Caches the icon as <package>_<version>.png in the private "icon" directory.
    public void saveIcon(final Bitmap bitmap, final PackageInfo p) {
        // Runs off the calling thread, so the file may not exist yet if loadIconFile runs right
        // afterwards.
        AsyncRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                File dir = App.getContext().getDir("icon", 0);
                if(bitmap != null) {
                    File imgFile  = new File(dir, p.packageName + "_" + p.versionName + ".png");
                    // An existing non-empty file is kept, so each version's icon is written once;
                    // a new version gets a new file name.
                    if(imgFile.exists() && imgFile.length() > 0) return;

                    FileOutputStream fOut = null;
                    try {
                        fOut = new FileOutputStream(imgFile);
                        // The quality value has no effect for PNG, which is lossless.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    } catch(Exception e) {
                        e.printStackTrace();
                    } finally {
                        if(fOut != null) {
                            try {
                                fOut.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Looks up the stored version first because cache file names include it; a package with no
     * stored record gets no icon.
     */
    public Bitmap loadIconForPackage(String packageName) {
        List<AppInfoEntity> entityList = AppDatabase.getInstance().getNotificationInterceptorDao().getAppInfoByPackage(packageName);
        if(entityList == null || entityList.size() == 0) return null;

        AppInfoEntity entity = entityList.get(0);
        String version = entity.getVersionName();
        return loadIconFile(packageName, version);
    }

    public Bitmap loadIconFile(String packageName, String version) {
        File dir = App.getContext().getDir("icon", 0);
        String filePath = "";
        if(dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    // Matches on a substring of the path and takes the first listed file that
                    // contains package_version.png.
                    if(file.getPath().contains(packageName + "_" + version + ".png")) {
                        filePath = file.getAbsolutePath();
                        LogUtil.log(new Object[]{"file path :" + file.getPath()});
                        break;
                    }
                }
            }
        }
        return BitmapFactory.decodeFile(filePath);
    }

    // Reads package names from the "pm list packages" shell output.
    public static List<PackageInfo> listPackages(Context context, int flags) {
        PackageManager pkmngr = context.getPackageManager();
        List<PackageInfo> listpackages = new ArrayList<PackageInfo>();

        Process process = null;
        BufferedReader reader = null;

        try {
            String packname = "pm list packages";
            // Runs the pm tool as a child process and reads its standard output line by line.
            process = Runtime.getRuntime().exec(packname);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String pack = null;
            while ((pack = reader.readLine()) != null) {
                // Each line has the form prefix:name, and the text after the first colon is kept,
                // e.g. "package:com.example.app" gives "com.example.app". With no colon, indexOf
                // returns -1, so index 0 keeps the whole line.
                int index = pack.indexOf(':') + 1;
                packname = pack.substring(index);
                // A name not found, e.g. a package removed while listing, is skipped and the loop
                // goes on with the next one.
                try {
                    PackageInfo pinfo = pkmngr.getPackageInfo(packname, flags);
                    listpackages.add(pinfo);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Waits for the process to exit after its output is drained; the finally block below
            // destroys it in every case.
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
            // Where there is no pm tool to run (a JVM outside a device), the package manager lists them.
            if (process == null) {
                listpackages.addAll(pkmngr.getInstalledPackages(flags));
            }
        } finally {
            if(process != null) {
                process.destroy();
            }
            if(reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return listpackages;
    }

    public void showToggleToast(Context context, String appName, String switchState) {
        // The toast and its text view are built once, with the first caller's context, and reused
        // afterwards.
        if(toast == null) {
            toast = new Toast(context);
            View toastView = LayoutInflater.from(context).inflate(R.layout.toast_notification_switch, null);
            toastText = (TextView)toastView.findViewById(R.id.tv_toast_content);
            toast.setView(toastView);
        }

        StringBuilder sb = new StringBuilder();
        String text = null;
        // Only the exact string "on" picks the on suffix, e.g. app "Mail" shows "Mail " followed
        // by that suffix; any other state, null included, picks the off suffix.
        if("on".equals(switchState)) {
            sb.append(appName).append(" ").append(context.getResources().getString(R.string.notification_switch_on_suffix));
            text = sb.toString();
        } else {
            sb.append(appName).append(" ").append(context.getResources().getString(R.string.notification_switch_off_suffix));
            text = sb.toString();
        }
        toastText.setText(text);
        toast.show();
    }

    /**
     * Returns null when the package manager is missing or the package is unknown. Otherwise it
     * returns a new record from toAppInfo, which also starts a background icon save.
     */
    public AppInfoEntity getAppInfo(Context context, String packageName) {
        PackageManager pkmngr = context.getPackageManager();
        if (pkmngr == null)
            return null;
        AppInfoEntity appInfo = null;
        try {
            PackageInfo info = pkmngr.getPackageInfo(packageName, 0);
            appInfo = toAppInfo(info, pkmngr);
        } catch(PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appInfo;
    }

    // Enabled apps first, then disabled ones.
    public List<AppInfoEntity> sortApps(List<AppInfoEntity> appInfoList) {
        // The same list object is returned each time, so a list from an earlier call changes when
        // this runs again.
        sortedApps.clear();
        enabledApps.clear();
        disabledApps.clear();

        for(int i = 0; i < appInfoList.size(); i++) {
            AppInfoEntity info = appInfoList.get(i);
            // Only exactly "off" goes to the disabled group, and order inside each group is kept,
            // e.g. A on, B off, C on give A, C, B.
            if(info.getSwitchState().equals("off")) {
                info.setSwitchState("off");
                disabledApps.add(info);
            } else {
                enabledApps.add(info);
            }
        }
        sortedApps.addAll(enabledApps);
        sortedApps.addAll(disabledApps);

        return sortedApps;
    }
}
