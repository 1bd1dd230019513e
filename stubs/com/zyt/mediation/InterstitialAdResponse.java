// Stand-in for the "zyt" ad-mediation SDK's loaded interstitial. The stand-in SDK never loads one,
// so nothing implements this type.
package com.zyt.mediation;

public interface InterstitialAdResponse {
    void show();
}
