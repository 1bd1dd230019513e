// Stand-in for the ad SDK's mediated native-ad loader. There is no ad network: every load answers
// "no ad" through the caller's listener, later on the main looper as a network reply would.
package mobi.android.mediation;

import android.os.Handler;
import android.os.Looper;

import com.zyt.mediation.AdParam;
import com.zyt.mediation.nativer.NativeLoadListener;

import mobi.android.NativeAd;

public class ZytNativeAd {

    public static void loadAd(final String slotId, AdParam param, final NativeLoadListener listener) {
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
