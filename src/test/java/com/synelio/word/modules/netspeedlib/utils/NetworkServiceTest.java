/*
 * Checks that the app's start asks for NetworkService, then runs that service the way the system
 * would. The test then feeds it three connectivity changes: Wi-Fi, mobile and none. A receiver
 * registered by the test collects the "network_state" extra that each rebroadcast carries,
 * expecting 1, 2 and -1 in that order. A toast must appear only when the connection is lost.
 */
package com.synelio.word.modules.netspeedlib.utils;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkServiceTest {


    @Test
    public void startedByTheAppAndRebroadcastsEachConnectivityChange() {
        Application app = RuntimeEnvironment.getApplication();
        // States are recorded in delivery order. A missing extra is recorded as 0, which would
        // fail the final list check.
        final List<Integer> states = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getIntExtra("network_state", 0));
            }
        }, new IntentFilter("com.network.state.action"));
        // MyApp's start asks for the service.
        Intent started = null;
        // Drains every queued service start and keeps the last one aimed at NetworkService; starts
        // for other services are skipped. If none is found, started stays null and the next
        // assertion throws.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (NetworkService.class.getName().equals(i.getComponent().getClassName())) started = i;
        }
        assertEquals(NetworkService.class.getName(), started.getComponent().getClassName());
        // create() then startCommand() mirror onCreate and onStartCommand, so the service is
        // running before any connectivity broadcast is sent.
        Robolectric.buildService(NetworkService.class, started).create().startCommand(0, 1);

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling delivers the broadcast before the active network is changed again, so each change
        // is seen on its own.
        ShadowLooper.idleMainLooper();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // Neither connected state may show a toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        // No active network info means no connection at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals("无网络连接", ShadowToast.getTextOfLatestToast());
        // Each change maps to one rebroadcast: Wi-Fi is 1, mobile is 2 and none is -1.
        assertEquals(java.util.Arrays.asList(1, 2, -1), states);
    }
}
