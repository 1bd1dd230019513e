// Stand-in for the "zyt" ad-mediation SDK's loaded rewarded video. The stand-in SDK never loads
// one; callers only pass the type through.
package com.zyt.mediation;

public interface RewardAdResponse {
}
