package com.google.android.gms.ads.formats;

/** Stand-in for AdMob's (pre-20) native ad: a plain ad with a headline. */
public class UnifiedNativeAd {
    public final String headline;

    public UnifiedNativeAd(String headline) { this.headline = headline; }

    public String getHeadline() { return headline; }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
