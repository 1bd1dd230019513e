// Stand-in for the ad SDK's native-ad view binder: it maps the ids of an app layout to the parts
// of an ad. The stand-in SDK loads no ad, so the ids are only held.
package mobi.android.base;

import android.content.Context;

public class NativeAdViewBinder {
    private final int layoutId;
    private final int mediaId;
    private final int adChoicesImageId;
    private final int iconImageId;
    private final int titleTextId;
    private final int subtitleTextId;
    private final int callToActionTextId;

    private NativeAdViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        mediaId = builder.mediaId;
        adChoicesImageId = builder.adChoicesImageId;
        iconImageId = builder.iconImageId;
        titleTextId = builder.titleTextId;
        subtitleTextId = builder.subtitleTextId;
        callToActionTextId = builder.callToActionTextId;
    }

    public static class Builder {
        private final int layoutId;
        private int mediaId;
        private int adChoicesImageId;
        private int iconImageId;
        private int titleTextId;
        private int subtitleTextId;
        private int callToActionTextId;

        public Builder(Context context, int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder mediaId(int id) {
            mediaId = id;
            return this;
        }

        public Builder adChoicesImageId(int id) {
            adChoicesImageId = id;
            return this;
        }

        public Builder iconImageId(int id) {
            iconImageId = id;
            return this;
        }

        public Builder titleTextId(int id) {
            titleTextId = id;
            return this;
        }

        public Builder subtitleTextId(int id) {
            subtitleTextId = id;
            return this;
        }

        public Builder callToActionTextId(int id) {
            callToActionTextId = id;
            return this;
        }

        public NativeAdViewBinder build() {
            return new NativeAdViewBinder(this);
        }
    }
}
