/*
 * Shows the DPSdk draw widget inside a fragment and forwards this fragment's lifecycle to it.
 * onCreateView inflates the root view once and creates the widget once, so both survive later view
 * re-creation. The widget's fragment is not added in onCreateView; it is added into
 * frame_tt_fragment when setUserVisibleHint reports visible while the container exists and is
 * empty. onPause, onResume, onHiddenChanged and setUserVisibleHint pass their calls on to the
 * widget's fragment once it exists. The draw listener only logs each event.
 */
package com.synelio.word.modules.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.IDPWidget;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.synelio.word.modules.main.base.AbstractBaseFragment;
import com.zyt.mediation.ks.R;

import java.util.Map;

public class VideoFragment extends AbstractBaseFragment {


    /**
     * Cached across view re-creation, so returning from onCreateView again hands back the same
     * tree that already holds the added widget fragment.
     */
    public View rootView;
    /**
     * Looked up in onCreateView and null before it, so setUserVisibleHint has nowhere to add the
     * widget fragment until a view exists.
     */
    public FrameLayout frameContainer;
    /**
     * Set once in onCreateView and never replaced; its null check stands in for "drawWidget is
     * ready" in the forwarding methods.
     */
    public Fragment drawFragment;
    /**
     * Assigned together with drawFragment, so a non-null drawFragment means this field is non-null
     * too.
     */
    public IDPWidget drawWidget;

    /**
     * Builds the draw widget, keeps it in drawWidget for the lifecycle forwarding below, and
     * returns its fragment. The widget is made once, with the first view, so drawWidget always
     * matches drawFragment, the one shown in the kept root view.
     */
    public final Fragment createDrawFragment() {
        // 创建 DrawWidget
        DPWidgetDrawParams optionBuilder = DPWidgetDrawParams
                .obtain()
                .hideClose(true, null)
                .listener(new IDPDrawListener() {
                    @Override
                    public void onDPRefreshFinish() {
                        AndroidProcesses.log("onDPRefreshFinish");
                    }

                    @Override
                    public void onDPVideoOver(Map<String, Object> map) {
                        AndroidProcesses.log("onDPVideoOver");
                    }

                    @Override
                    public void onDPVideoPlay(Map<String, Object> map) {
                        AndroidProcesses.log("onDPVideoPlay");
                    }

                    @Override
                    public void onDPPageChange(int position) {
                        AndroidProcesses.log("onDPPageChange: " + position);
                    }

                    @Override
                    public void onDPClose() {
                        AndroidProcesses.log("onDPClose");
                    }
                });
        // The close button is hidden and the listener only logs, so closing, paging and playback
        // need no handling here.
        drawWidget = DPSdk.factory().createDraw(optionBuilder.adCodeId("5100330"));
        return drawWidget.getFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_video, container, false);
        }
        frameContainer = rootView.findViewById(R.id.frame_tt_fragment);
        // Guards against building a second widget when the view is re-created, which would leave
        // drawWidget pointing at a fragment that is never shown.
        if (drawFragment == null) {
            drawFragment = createDrawFragment();
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwarding goes to the widget's fragment directly, since it is added through the
        // activity's fragment manager rather than as a child of this fragment.
        if (drawFragment != null) {
            drawWidget.getFragment().onHiddenChanged(hidden);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (drawFragment != null) {
            drawWidget.getFragment().onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (drawFragment != null) {
            drawWidget.getFragment().onResume();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && frameContainer != null) {
            // Adds the draw fragment only into an empty container, so becoming visible again does
            // not add a second copy. Before the view exists there is nothing to add it to.
            if (frameContainer.getChildCount() == 0) {
                // Uses the activity's fragment manager, so the widget fragment's placement is tied
                // to the activity; commitAllowingStateLoss lets the add run even after the
                // activity has saved its state.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.frame_tt_fragment, drawFragment).commitAllowingStateLoss();
            }
        }
        // The hint is forwarded whether or not the add above ran, so the widget also hears when it
        // becomes hidden.
        if (drawFragment != null) {
            drawWidget.getFragment().setUserVisibleHint(isVisibleToUser);
        }
    }
}
