// Stand-in for the "zyt" ad-mediation SDK's show callback of a mediated native ad. The stand-in SDK
// never has an ad to show, so it never calls this.
package com.zyt.mediation;

public interface MediationAdShowListener {
    void onAdShow(String slotId);

    void onAdClicked(String slotId);

    void onClose(String slotId);
}
