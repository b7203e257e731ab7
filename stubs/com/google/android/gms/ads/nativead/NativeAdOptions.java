package com.google.android.gms.ads.nativead;

/** Stand-in for AdMob's native ad options: it only keeps the options set. */
public class NativeAdOptions {
    public static final int ADCHOICES_TOP_LEFT = 0;
    public static final int NATIVE_MEDIA_ASPECT_RATIO_SQUARE = 4;

    public final boolean returnUrlsForImageAssets;
    public final int adChoicesPlacement;
    public final int mediaAspectRatio;

    NativeAdOptions(Builder b) {
        returnUrlsForImageAssets = b.returnUrlsForImageAssets;
        adChoicesPlacement = b.adChoicesPlacement;
        mediaAspectRatio = b.mediaAspectRatio;
    }

    public static class Builder {
        boolean returnUrlsForImageAssets;
        int adChoicesPlacement;
        /**
         * Left unset, this stays 0, which is ADCHOICES_TOP_LEFT here, whereas AdMob defaults to
         * the top-right corner.
         */
        int mediaAspectRatio;

        public Builder setReturnUrlsForImageAssets(boolean value) { returnUrlsForImageAssets = value; return this; }
        public Builder setAdChoicesPlacement(int value) { adChoicesPlacement = value; return this; }
        public Builder setMediaAspectRatio(int value) { mediaAspectRatio = value; return this; }
        public NativeAdOptions build() { return new NativeAdOptions(this); }
    }
}
