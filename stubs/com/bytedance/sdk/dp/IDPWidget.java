// Stand-in for the ByteDance content SDK's widget: the host adds getFragment() to its layout.
package com.bytedance.sdk.dp;

import android.support.v4.app.Fragment;

public interface IDPWidget {
    Fragment getFragment();
}
