// Stand-in for the ad SDK's native-ad loader. There is no ad network: every load answers "no ad"
// through the caller's listener, later on the main looper as a network reply would, so each
// screen goes on as it does without an ad.
package mobi.android;

import android.os.Handler;
import android.os.Looper;

import com.zyt.mediation.AdParam;
import com.zyt.mediation.NativerAdListener;

public class NativeAd {
    public static final String NO_AD = "204: no ad";

    public static void loadAd(final String slotId, AdParam param, final NativerAdListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(slotId, NO_AD);
            }
        });
    }
}
