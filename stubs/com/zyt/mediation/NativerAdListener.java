// Stand-in for the "zyt" ad-mediation SDK's native-ad callback. With the stand-in SDK only
// onError is ever called ("no ad").
package com.zyt.mediation;

public interface NativerAdListener {
    void onAdLoaded(String slotId, NativerAdResponse response);

    void onAdClosed(String slotId);

    void onAdClicked(String slotId);

    void onError(String slotId, String error);
}
