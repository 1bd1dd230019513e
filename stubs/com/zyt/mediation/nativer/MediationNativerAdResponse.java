// Stand-in for the "zyt" ad-mediation SDK's loaded mediated native ad. The stand-in SDK never
// loads one, so nothing implements this type.
package com.zyt.mediation.nativer;

import android.view.ViewGroup;

import com.zyt.mediation.MediationAdShowListener;

public interface MediationNativerAdResponse {
    void show(ViewGroup container, MediationAdShowListener listener);
}
