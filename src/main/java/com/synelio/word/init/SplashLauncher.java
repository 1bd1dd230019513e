/*
 * Publishes four dynamic launcher shortcuts on Android 7.1 and later, one per ENTRIES row. Every
 * shortcut opens AdActivity with Constants.KEY_FROM holding the row's first value, and the same
 * value serves as the shortcut id, so publishing again on each start replaces the shortcuts
 * instead of adding copies.
 */
package com.synelio.word.init;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.mobi.core.constant.Constants;
import com.synelio.word.modules.main.activity.AdActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher shortcuts into the features ("sprint" entries): each opens AdActivity with
 * Constants.KEY_FROM set, and AdActivity routes to the feature.
 */
public class SplashLauncher {
    /**
     * Each row is the KEY_FROM value and shortcut id, then the label: junk cleaning, phone boost,
     * power saving and network speed test.
     */
    private static final String[][] ENTRIES = {
            {Constants.VALUE_RUBBISH, "垃圾清理"},
            {Constants.VALUE_SPEED, "手机加速"},
            {Constants.VALUE_BATTERY, "超强省电"},
            {Constants.VALUE_NET, "网络测速"},
    };

    public static void initSprintSdk(Application app) {
        // ShortcutManager exists only from API 25 (N_MR1); older devices get no shortcuts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            publishShortcuts(app);
        }
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    private static void publishShortcuts(Application app) {
        ShortcutManager manager = app.getSystemService(ShortcutManager.class);
        if (manager == null) {
            return;
        }
        // Falls back to the system default icon when the app declares none, since a resource id of
        // 0 cannot be loaded.
        int iconRes = app.getApplicationInfo().icon != 0 ? app.getApplicationInfo().icon
                : android.R.drawable.sym_def_app_icon;
        List<ShortcutInfo> shortcuts = new ArrayList<>();
        for (String[] entry : ENTRIES) {
            // ShortcutInfo rejects an intent without an action, hence ACTION_VIEW.
            Intent intent = new Intent(app, AdActivity.class)
                    .setAction(Intent.ACTION_VIEW)
                    .putExtra(Constants.KEY_FROM, entry[0]);
            shortcuts.add(new ShortcutInfo.Builder(app, entry[0])
                    .setShortLabel(entry[1])
                    .setIcon(Icon.createWithResource(app, iconRes))
                    .setIntent(intent)
                    .build());
        }
        try {
            // setDynamicShortcuts replaces the whole dynamic set; any exception is printed so
            // start-up carries on.
            manager.setDynamicShortcuts(shortcuts);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
