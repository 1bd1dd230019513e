// Stand-in for the "zyt" ad-mediation SDK's interstitial callback. With the stand-in SDK only
// onError is ever called ("no ad").
package com.zyt.mediation;

public interface InterstitialAdListener {
    void onAdLoaded(String slotId, InterstitialAdResponse response);

    void onAdClosed(String slotId);

    void onAdClicked(String slotId);

    void onError(String slotId, String error);
}
