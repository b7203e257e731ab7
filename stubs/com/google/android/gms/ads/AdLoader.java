package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Stand-in for AdMob's native ad loader: loadAds(request, n) delivers n native ads on the main
 * looper, one after another; isLoading() is true until the last one is delivered. Nothing is
 * delivered when MobileAds.failLoads is set. No network.
 */
public class AdLoader {
    public final String adUnitId;
    public final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;
    public int pending = 0;

    AdLoader(Builder b) {
        adUnitId = b.adUnitId;
        listener = b.listener;
    }

    public boolean isLoading() { return pending > 0; }

    public void loadAds(AdRequest request, int count) {
        if (MobileAds.failLoads) return;
        for (int i = 0; i < count; i++) {
            pending++;
            final int n = i + 1;
            MobileAds.post(new Runnable() {
                @Override public void run() {
                    // The last ad of a request arrives with isLoading() false, as in the SDK.
                    pending--;
                    if (listener != null) listener.onUnifiedNativeAdLoaded(new UnifiedNativeAd("Native ad " + n));
                }
            });
        }
    }

    public static class Builder {
        final String adUnitId;
        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

        public Builder(Context context, String adUnitId) { this.adUnitId = adUnitId; }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) { this.listener = listener; return this; }

        public Builder withNativeAdOptions(com.google.android.gms.ads.formats.NativeAdOptions options) { return this; }

        public Builder withNativeAdOptions(com.google.android.gms.ads.nativead.NativeAdOptions options) { return this; }

        public AdLoader build() { return new AdLoader(this); }
    }
}
