// Stand-in for the ByteDance content SDK's widget factory: createDraw makes the short-video feed
// widget (see DPDrawWidget), which has no content server behind it.
package com.bytedance.sdk.dp;

public class IDPWidgetFactory {

    public IDPWidget createDraw(DPWidgetDrawParams params) {
        return new DPDrawWidget(params);
    }
}
