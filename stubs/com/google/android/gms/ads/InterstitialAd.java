package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for AdMob's (pre-20) interstitial: loadAd succeeds at once on the main looper unless
 * MobileAds.failLoads is set; show reports opened, then closed. No network.
 */
public class InterstitialAd {
    public final Context context;
    public String adUnitId;
    public AdListener adListener;
    public boolean loaded = false;

    public InterstitialAd(Context context) { this.context = context; }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    public void loadAd(AdRequest request) {
        MobileAds.post(new Runnable() {
            @Override public void run() {
                loaded = !MobileAds.failLoads;
                if (adListener == null) return;
                if (loaded) adListener.onAdLoaded(); else adListener.onAdFailedToLoad(3);
            }
        });
    }

    public boolean isLoaded() { return loaded; }

    public void show() {
        if (!loaded) return;
        loaded = false;
        // Nothing is drawn, unlike AdMob, which shows a full-screen ad between these two
        // callbacks.
        MobileAds.post(new Runnable() {
            @Override public void run() {
                if (adListener != null) adListener.onAdOpened();
                if (adListener != null) adListener.onAdClosed();
            }
        });
    }
}
