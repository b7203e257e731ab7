package com.mopub.mobileads;

import android.app.Activity;

import com.mopub.common.MoPub;

/**
 * Stand-in for MoPub's interstitial: load succeeds at once on the main looper unless
 * MoPub.failLoads is set; show reports shown, then dismissed. No network.
 */
public class MoPubInterstitial {
    public final String adUnitId;
    public InterstitialAdListener listener;
    public boolean ready = false;
    public boolean destroyed = false;

    /**
     * The activity is ignored here; the real MoPubInterstitial uses it to show the ad.
     */
    public MoPubInterstitial(Activity activity, String adUnitId) { this.adUnitId = adUnitId; }

    public void setInterstitialAdListener(InterstitialAdListener listener) { this.listener = listener; }

    public InterstitialAdListener getInterstitialAdListener() { return listener; }

    public boolean isReady() { return ready; }

    public void load() {
        MoPub.post(new Runnable() {
            @Override public void run() {
                if (destroyed) return;
                ready = !MoPub.failLoads;
                if (listener == null) return;
                if (ready) listener.onInterstitialLoaded(MoPubInterstitial.this);
                else listener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.NO_FILL);
            }
        });
    }

    public boolean show() {
        if (!ready) return false;
        ready = false;
        MoPub.post(new Runnable() {
            @Override public void run() {
                if (listener == null) return;
                listener.onInterstitialShown(MoPubInterstitial.this);
                listener.onInterstitialDismissed(MoPubInterstitial.this);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        ready = false;
        listener = null;
    }

    /**
     * Nothing in this stub calls onInterstitialClicked; the real SDK reports taps on a shown ad
     * through it.
     */
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);
        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
        void onInterstitialShown(MoPubInterstitial interstitial);
        void onInterstitialClicked(MoPubInterstitial interstitial);
        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }
}
