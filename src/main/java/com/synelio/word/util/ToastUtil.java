/*
 * Shows short toasts with the application context, from any thread.
 */
package com.synelio.word.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.synelio.common.App;

/**
 * Short toasts from any thread.
 */
public class ToastUtil {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void show(final String text) {
        // Toasts need a looper thread: calls already on the main thread show at once, and calls
        // from other threads are posted to the main looper's handler and shown there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(App.getContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(App.getContext(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
