package com.wafour.ads.sdk.interstitial;

import android.app.Activity;

import com.wafour.ads.sdk.WErrorCode;
import com.wafour.ads.sdk.WSdk;

/**
 * Stand-in for Wafour's interstitial: load succeeds at once on the main looper unless
 * WSdk.failLoads is set; show reports shown, then dismissed. No network.
 */
public class WInterstitial {
    public final String id1;
    public final String id2;
    public boolean testing = false;
    public InterstitialAdListener listener;
    public boolean ready = false;
    public boolean destroyed = false;

    public WInterstitial(Activity activity, String id1, String id2) {
        this.id1 = id1;
        this.id2 = id2;
    }

    public void setTesting(boolean testing) { this.testing = testing; }

    public void setInterstitialAdListener(InterstitialAdListener listener) { this.listener = listener; }

    public boolean isReady() { return ready; }

    public void load() {
        post(new Runnable() {
            @Override public void run() {
                if (destroyed) return;
                ready = !WSdk.failLoads;
                if (listener == null) return;
                if (ready) listener.onInterstitialLoaded(WInterstitial.this);
                else listener.onInterstitialFailed(WInterstitial.this, WErrorCode.NO_FILL);
            }
        });
    }

    public void show() {
        if (!ready) return;
        ready = false;
        final InterstitialAdListener l = listener;
        post(new Runnable() {
            @Override public void run() {
                if (l == null) return;
                l.onInterstitialShown(WInterstitial.this);
                l.onInterstitialDismissed(WInterstitial.this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }

    static void post(Runnable r) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(r);
    }

    public interface InterstitialAdListener {
        void onInterstitialLoaded(WInterstitial interstitial);
        void onInterstitialFailed(WInterstitial interstitial, WErrorCode errorCode);
        void onInterstitialShown(WInterstitial interstitial);
        void onInterstitialClicked(WInterstitial interstitial);
        void onInterstitialDismissed(WInterstitial interstitial);
    }
}
