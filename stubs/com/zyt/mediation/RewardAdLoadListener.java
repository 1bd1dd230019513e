// Stand-in for the "zyt" ad-mediation SDK's rewarded-video load callback. With the stand-in SDK
// only onError is ever called ("no ad").
package com.zyt.mediation;

public interface RewardAdLoadListener {
    void onLoaded(String slotId, RewardAdResponse response);

    void onError(String slotId, String error);
}
