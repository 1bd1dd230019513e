// Stand-in for the ByteDance content SDK's short-video feed widget. Its fragment is a plain page
// saying that no videos are available (there is no content server); it reports
// onDPRefreshFinish once the page is shown and, unless hidden, has a close button that reports
// onDPClose.
package com.bytedance.sdk.dp;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

class DPDrawWidget implements IDPWidget {
    private final DrawFragment fragment;

    DPDrawWidget(DPWidgetDrawParams params) {
        fragment = new DrawFragment();
        fragment.params = params;
    }

    @Override
    public Fragment getFragment() {
        return fragment;
    }

    public static class DrawFragment extends Fragment {
        DPWidgetDrawParams params;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout page = new FrameLayout(inflater.getContext());
            page.setBackgroundColor(Color.BLACK);
            TextView empty = new TextView(inflater.getContext());
            empty.setText("暂无视频内容");
            empty.setTextColor(Color.WHITE);
            empty.setTextSize(16);
            page.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            if (params != null && !params.hideClose) {
                Button close = new Button(inflater.getContext());
                close.setText("关闭");
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (params.listener != null) {
                            params.listener.onDPClose();
                        }
                        if (params.closeListener != null) {
                            params.closeListener.onClick(v);
                        }
                    }
                });
                page.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            return page;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The feed has loaded, empty: the refresh is over.
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (params != null && params.listener != null && isAdded()) {
                        params.listener.onDPRefreshFinish();
                    }
                }
            });
        }
    }
}
