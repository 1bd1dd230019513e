/*
 * Base fragment whose only addition is a log line on each visibility hint.
 */
package com.synelio.word.modules.main.base;

import android.support.v4.app.Fragment;

import com.synelio.word.util.LogUtil;

/**
 * Plain support fragment of the app's screens; subclasses build their own views. Its visibility
 * changes are logged.
 */
public abstract class AbstractBaseFragment extends Fragment {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The tag is the concrete subclass's simple name, e.g. MeFragment.
        LogUtil.log(getClass().getSimpleName(), "visible=" + isVisibleToUser);
    }
}
