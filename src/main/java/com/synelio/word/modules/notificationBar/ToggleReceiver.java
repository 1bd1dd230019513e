/*
 * Bridges notification-bar toggles and system state broadcasts to the default EventBus. register
 * builds one receiver for all four actions and returns it, and the caller must keep that object to
 * pass to unregister later. Every handled action ends in a SettingStateEvent post, so subscribers
 * can refresh that toggle's look.
 */
package com.synelio.word.modules.notificationBar;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.synelio.word.event.SettingStateEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Carries out the Wi-Fi and torch toggles sent as com.leritas.app.action.wifi / .torch, and
 * reports Wi-Fi, torch and Bluetooth changes as SettingStateEvent (1 Wi-Fi, 3 torch, 5 Bluetooth).
 * Registered at run time, since these implicit broadcasts reach no manifest receiver.
 */
public class ToggleReceiver extends BroadcastReceiver {
    public static final String ACTION_WIFI = "com.leritas.app.action.wifi";
    public static final String ACTION_TORCH = "com.leritas.app.action.torch";

    /**
     * Each call registers a new receiver, so calling it twice without unregistering delivers every
     * broadcast twice.
     */
    public static ToggleReceiver register(Context context) {
        ToggleReceiver receiver = new ToggleReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_WIFI);
        filter.addAction(ACTION_TORCH);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(receiver, filter);
        return receiver;
    }

    public static void unregister(Context context, ToggleReceiver receiver) {
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered. It is caught here, so a repeated unregister only logs.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_WIFI.equals(action)) {
            WifiToggle wifi = WifiToggle.getInstance(context);
            wifi.refreshState();
            wifi.toggleWifi();
            // Code 1 is posted right after the toggle request. The later WIFI_STATE_CHANGED_ACTION
            // broadcast posts code 1 again once the radio actually changes state.
            EventBus.getDefault().post(new SettingStateEvent(1));
        } else if (ACTION_TORCH.equals(action)) {
            // The camera torch API exists from Android 6 (API 23); older releases go through
            // LegacyCameraTorch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                CameraTorch.getInstance(context).toggleLight();
            } else {
                LegacyCameraTorch.getInstance().toggleLight();
            }
            EventBus.getDefault().post(new SettingStateEvent(3));
        } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            EventBus.getDefault().post(new SettingStateEvent(1));
        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // Bluetooth changes are only reported; this receiver has no Bluetooth toggle action.
            EventBus.getDefault().post(new SettingStateEvent(5));
        }
    }
}
