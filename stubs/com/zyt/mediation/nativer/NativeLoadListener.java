// Stand-in for the "zyt" ad-mediation SDK's load callback of a mediated native ad. With the
// stand-in SDK only onError is ever called ("no ad").
package com.zyt.mediation.nativer;

public interface NativeLoadListener {
    void onAdLoaded(String slotId, MediationNativerAdResponse response);

    void onError(String slotId, String error);
}
