// Stand-in for the ByteDance content SDK's short-video feed callbacks. The stand-in feed reports
// onDPRefreshFinish once its (empty) page is shown and onDPClose from its close button; it has no
// videos, so the play and page callbacks never come.
package com.bytedance.sdk.dp;

import java.util.Map;

public abstract class IDPDrawListener {

    public void onDPRefreshFinish() {
    }

    public void onDPVideoOver(Map<String, Object> map) {
    }

    public void onDPVideoPlay(Map<String, Object> map) {
    }

    public void onDPPageChange(int position) {
    }

    public void onDPClose() {
    }
}
