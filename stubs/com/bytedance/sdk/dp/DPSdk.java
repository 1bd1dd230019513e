// Stand-in for the ByteDance content (short-video feed) SDK's entry point. There is no content
// server: the factory makes widgets whose page says that no videos are available.
package com.bytedance.sdk.dp;

public class DPSdk {
    private static final IDPWidgetFactory FACTORY = new IDPWidgetFactory();

    public static IDPWidgetFactory factory() {
        return FACTORY;
    }
}
