/*
 * Static wrappers around the mediation SDK's rewarded, native and interstitial ads.
 * requestRewardAd is the rewarded-video entry point: it stores the caller's callback in
 * rewardCallbacks under the placement id, then either shows an ad that is already ready or loads
 * one, and the load listener shows it as soon as it arrives. The show and load listeners look up
 * the callback by placement id on every event. A finish or a load error removes the callback, so
 * later events for that placement find nothing. Native ads are only cached in nativeAds, while
 * interstitials are shown as soon as they load.
 */
package com.synelio.word.adutils;

import com.synelio.common.App;
import com.synelio.common.util.PrefsUtil;
import com.synelio.word.MyApp;
import com.synelio.word.util.DensityUtil2;
import com.synelio.word.util.LogUtil;
import com.synelio.word.util.SpUtil;
import com.zyt.mediation.AdParam;
import com.zyt.mediation.InterstitialAdListener;
import com.zyt.mediation.InterstitialAdResponse;
import com.zyt.mediation.NativerAdListener;
import com.zyt.mediation.NativerAdResponse;
import com.zyt.mediation.RewardAdLoadListener;
import com.zyt.mediation.RewardAdResponse;
import com.zyt.mediation.RewardAdShowListener;

import java.util.HashMap;
import java.util.Map;

import mobi.android.InterstitialAd;
import mobi.android.NativeAd;
import mobi.android.RewardAd;

public class AdManager {
    public interface RewardAdCallback {
        void onShown(String placementId);

        void onFinished(String placementId, boolean complete);

        void onError(String placementId, String error);

        void onClicked(String placementId);
    }

    private static Map<String, RewardAdCallback> rewards = new HashMap<>();

    public static Map<String, RewardAdCallback> rewardCallbacks = new HashMap<>();
    /**
     * Cleared on every loadNativeAd call, so it normally holds only the most recently requested
     * placement's ad.
     */
    public static Map<String, NativerAdResponse> nativeAds = new HashMap<>();

    public static void loadRewardAd(String placementId) {
        LogUtil.log("======请求激励视频:"+placementId);
        // A successful load shows the ad at once. The callback stays registered so that the show
        // listener can deliver the show, click and finish events.
        RewardAd.loadAd(placementId, new RewardAdLoadListener() {
            @Override
            public void onLoaded(String adId, RewardAdResponse response) {
                showLoadedRewardAd(placementId);
            }

            @Override
            public void onError(String message, String detail) {
                if (rewardCallbacks == null) {
                    return;
                }
                // A placement with no registered callback is ignored, which means a load error is
                // dropped silently for it.
                if (rewardCallbacks.get(placementId) == null) {
                    return;
                }
                rewardCallbacks.get(placementId).onError(placementId, message);
                // Removed after reporting, so one request gets a single error, and a retry needs a
                // new requestRewardAd call.
                rewardCallbacks.remove(placementId);
            }
        });
    }

    public static void loadNativeAd(String placementId) {
        // Every cached native ad is dropped before the request. A response for an earlier
        // placement that arrives later is still stored.
        nativeAds.clear();
        NativeAd.loadAd(
                placementId,
                AdParam.create().setSize(DensityUtil2.px2dp(DensityUtil2.getScreenWidth(MyApp.appContext)) - 30,
                        -2.0F).build(),
                new NativerAdListener() {
                    @Override
                    public void onAdLoaded(String adId, NativerAdResponse nativeAd) {
                        nativeAds.put(placementId, nativeAd);
                    }

                    @Override
                    public void onAdClosed(String adId) {
                    }

                    @Override
                    public void onAdClicked(String adId) {
                    }

                    @Override
                    public void onError(String adId, String error) {
                    }
                });
    }

    public static void showRewardAd(String placementId) {
        // Each event re-reads the callback by placement id, so a callback replaced by a newer
        // request receives the remaining events.
        RewardAd.show(placementId, new RewardAdShowListener() {
            @Override
            public void onADShow(String adId) {
                if (rewardCallbacks == null) {
                    return;
                }
                if (rewardCallbacks.get(placementId) == null) {
                    return;
                }
                rewardCallbacks.get(placementId).onShown(placementId);
            }

            @Override
            public void onADFinish(String adId, boolean complete) {
                if (rewardCallbacks == null) {
                    return;
                }
                if (rewardCallbacks.get(placementId) == null) {
                    return;
                }
                // The callback is told first and then removed. WatchAdTimes is incremented for
                // every finish, complete or not, but only when a callback was registered, because
                // an earlier return skips the count.
                rewardCallbacks.get(placementId).onFinished(placementId, complete);
                rewardCallbacks.remove(placementId);
                PrefsUtil.putInt("WatchAdTimes",PrefsUtil.getInt("WatchAdTimes")+1);
            }

            @Override
            public void onADClick(String adId) {
                if (rewardCallbacks == null) {
                    return;
                }
                if (rewardCallbacks.get(placementId) == null) {
                    return;
                }
                rewardCallbacks.get(placementId).onClicked(placementId);
            }
        });
    }

    public static void showLoadedRewardAd(String placementId) {
        // Only delegates to showRewardAd and adds no readiness check of its own.
        showRewardAd(placementId);

    }

    public static void requestRewardAd(String placementId, RewardAdCallback callback) {
        // Both branches replace any stored callback, and the remove-then-put has the same effect
        // as a plain put. A ready ad is shown at once; otherwise a load starts and shows the ad
        // when it arrives.
        if (RewardAd.isReady(placementId)) {
            LogUtil.log("======请求激励视频:"+"isReady"+placementId);
            if (rewardCallbacks.containsKey(placementId)) {
                rewardCallbacks.remove(placementId);
                rewardCallbacks.put(placementId, callback);
            } else {
                rewardCallbacks.put(placementId, callback);
            }
            showRewardAd(placementId);
        } else {
            if (rewardCallbacks.containsKey(placementId)) {
                rewardCallbacks.remove(placementId);
                rewardCallbacks.put(placementId, callback);
            } else {
                rewardCallbacks.put(placementId, callback);
            }
            loadRewardAd(placementId);
        }
    }

    /** Shows the placement's full-screen ad once it has loaded. */
    public static void showAd(String placementId) {
        // Always starts a fresh load and never checks whether an ad is already cached; the
        // listener shows the ad when it loads.
        loadInterstitialAd(placementId);
    }

    public static void loadInterstitialAd(String placementId) {
        // The screen width in dp minus 100; for example, 360 dp gives an ad width of 260.
        int width = DensityUtil2.getScreenWidthDp(App.getContext()) - 100;
        InterstitialAd.loadAd(placementId, AdParam.create().setSize(width, -2.0F).build(), new
                InterstitialAdListener() {
                    @Override
                    public void onAdLoaded(String adId, InterstitialAdResponse response) {
                        // Counts only loads that reach onAdLoaded, stored and read back as an int.
                        // The default of 0 gives 1 after the first load, and the count is written
                        // before show is called.
                        int mainAdTimes = (int) SpUtil.get(App.getContext(), "MainAdTimes", 0);
                        SpUtil.put(App.getContext(), "MainAdTimes", ++mainAdTimes);
                        response.show();
                    }

                    @Override
                    public void onAdClosed(String adId) {
                    }

                    @Override
                    public void onAdClicked(String placementId) {
                        //用户点击广告
                    }

                    // Load failures are neither retried nor reported to anyone.
                    @Override
                    public void onError(String placementId, String error) {
                    }
                });

    }

}
