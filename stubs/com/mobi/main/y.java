// Stand-in for the "mobi" content SDK's (obfuscated) main entry, kept under the name the app
// calls. y.m.z(context, receiver) registers the app's receiver for the SDK's "features off"
// broadcast (ACTION_FEATURES_OFF), on which the app turns off its float ball and notification bar.
// There is no SDK server, so only a broadcast with that action sent on this device triggers it.
package com.mobi.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

public class y {
    public static final String ACTION_FEATURES_OFF = "com.mobi.main.action.FEATURES_OFF";

    public static final y m = new y();

    public void z(Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter(ACTION_FEATURES_OFF);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
