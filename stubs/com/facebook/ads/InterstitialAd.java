package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Facebook Audience Network's interstitial: loadAd succeeds at once on the main
 * looper unless AudienceNetworkAds.failLoads is set; show reports displayed, then dismissed.
 */
public class InterstitialAd implements Ad {
    public final String placementId;
    public InterstitialAdListener listener;
    public boolean loaded = false;

    public InterstitialAd(Context context, String placementId) { this.placementId = placementId; }

    public InterstitialLoadConfigBuilder buildLoadAdConfig() { return new InterstitialLoadConfigBuilder(); }

    public void loadAd(final InterstitialLoadAdConfig config) {
        listener = config.listener;
        AudienceNetworkAds.post(new Runnable() {
            @Override public void run() {
                loaded = !AudienceNetworkAds.failLoads;
                if (listener == null) return;
                if (loaded) listener.onAdLoaded(InterstitialAd.this);
                else listener.onError(InterstitialAd.this, new AdError(1001, "No fill"));
            }
        });
    }

    public boolean isAdLoaded() { return loaded; }

    /**
     * This fires displayed, impression and dismissed back to back on the main looper with nothing
     * on screen; in the real SDK, dismissed waits for the user to close the ad.
     */
    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        AudienceNetworkAds.post(new Runnable() {
            @Override public void run() {
                if (listener == null) return;
                listener.onInterstitialDisplayed(InterstitialAd.this);
                listener.onLoggingImpression(InterstitialAd.this);
                listener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        return true;
    }

    public static class InterstitialLoadAdConfig {
        final InterstitialAdListener listener;

        InterstitialLoadAdConfig(InterstitialAdListener listener) { this.listener = listener; }
    }

    public class InterstitialLoadConfigBuilder {
        InterstitialAdListener listener;

        public InterstitialLoadConfigBuilder withAdListener(InterstitialAdListener listener) { this.listener = listener; return this; }

        public InterstitialLoadAdConfig build() { return new InterstitialLoadAdConfig(listener); }
    }
}
