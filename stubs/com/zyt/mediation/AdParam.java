// Stand-in for the "zyt" ad-mediation SDK's request parameters. No ad network is reached: the
// stand-in SDK answers every request with "no ad", so the values are only held.
package com.zyt.mediation;

import mobi.android.base.NativeAdViewBinder;

public class AdParam {
    private final float width;
    private final float height;
    private final NativeAdViewBinder nativeAdViewBinder;

    private AdParam(Builder builder) {
        this.width = builder.width;
        this.height = builder.height;
        this.nativeAdViewBinder = builder.nativeAdViewBinder;
    }

    public static Builder create() {
        return new Builder();
    }

    public static class Builder {
        private float width = -1;
        private float height = -2;
        private NativeAdViewBinder nativeAdViewBinder;

        /**
         * Requested ad size in dp; -1 and -2 stand for "match" and "wrap" as the callers use them.
         */
        public Builder setSize(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setNativeAdViewBinder(NativeAdViewBinder binder) {
            this.nativeAdViewBinder = binder;
            return this;
        }

        public AdParam build() {
            return new AdParam(this);
        }
    }
}
