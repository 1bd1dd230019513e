// Stand-in for the ad SDK's splash ad. There is no ad network: every load answers "no ad" through
// SplashListener.onError, later on the main looper, and leaves the container empty.
package mobi.android;

import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import mobi.android.base.SplashListener;

public class SplashAd {

    public static void loadAdMutSyn(FrameLayout container, final String slotId, final SplashListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(slotId, NativeAd.NO_AD);
            }
        });
    }
}
