/*
 * Listens for system connectivity changes while the service runs and rebroadcasts each one as an
 * app broadcast carrying a state number. The receiver is registered in onCreate and unregistered
 * in onDestroy, so it exists only for the service's lifetime. onBind returns null, so the service
 * is started rather than bound.
 */
package com.synelio.word.modules.netspeedlib.utils;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.view.Gravity;

import com.blankj.utilcode.util.ToastUtils;

public class NetworkService extends Service {
    /**
     * States sent are -1 when there is no connectivity manager or no active network, 1 for Wi-Fi
     * and 2 for mobile. Any other network type sends nothing at all.
     */
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                dispatchState(NetworkService.this, context, intent, -1);
                return;
            }
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo == null) {
                // A centred short toast appears only in the no-active-network case, not when the
                // manager itself is missing.
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("无网络连接");
                dispatchState(NetworkService.this, context, intent, -1);
                return;
            }
            int type = networkInfo.getType();
            switch (type) {
                case ConnectivityManager.TYPE_MOBILE:
                    dispatchState(NetworkService.this, context, intent, 2);
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    dispatchState(NetworkService.this, context, intent, 1);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
    }

    public final void broadcastState(Context context, Intent intent, int state) {
        // Reuses the incoming system intent, replacing its action and adding the extra, so the
        // system's original extras travel along in the new broadcast.
        intent.setAction("com.network.state.action");
        intent.putExtra("network_state", state);
        context.sendBroadcast(intent);
    }

    public static void dispatchState(NetworkService service, Context context, Intent intent, int state) {
        service.broadcastState(context, intent, state);
    }
}
