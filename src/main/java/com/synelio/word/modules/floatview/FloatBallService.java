/*
 * A started, unbound service whose lifetime carries the ball: starting it shows the ball, and
 * destroying it hides the ball.
 */
package com.synelio.word.modules.floatview;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.synelio.word.manager.FloatBallManager;

/**
 * Keeps the floating ball up while the floating zoom switch is on.
 */
public class FloatBallService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FloatBallManager.getInstance().show(this);
        // After killing the process, the system may restart this service with a null intent, which
        // shows the ball again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FloatBallManager.getInstance().hide();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
