// Stand-in for the "zyt" ad-mediation SDK's rewarded-video show callback. The stand-in SDK has no
// video to show, so it never calls this.
package com.zyt.mediation;

public interface RewardAdShowListener {
    void onADShow(String slotId);

    void onADFinish(String slotId, boolean complete);

    void onADClick(String slotId);
}
