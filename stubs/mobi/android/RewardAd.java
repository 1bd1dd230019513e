// Stand-in for the ad SDK's rewarded video. There is no ad network: every load answers "no ad"
// later on the main looper, no video is ever ready, and show() has nothing to play.
package mobi.android;

import android.os.Handler;
import android.os.Looper;

import com.zyt.mediation.RewardAdLoadListener;
import com.zyt.mediation.RewardAdShowListener;

public class RewardAd {

    public static void loadAd(final String slotId, final RewardAdLoadListener listener) {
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

    public static boolean isReady(String slotId) {
        return false;
    }

    /**
     * Nothing was loaded, so there is nothing to show and no callback follows.
     */
    public static void show(String slotId, RewardAdShowListener listener) {
    }
}
