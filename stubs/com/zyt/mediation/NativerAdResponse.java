// Stand-in for the "zyt" ad-mediation SDK's loaded native ad. The stand-in SDK never loads one,
// so nothing implements this type.
package com.zyt.mediation;

import android.view.ViewGroup;

public interface NativerAdResponse {
    void show(ViewGroup container);
}
