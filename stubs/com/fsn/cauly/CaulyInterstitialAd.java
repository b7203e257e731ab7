package com.fsn.cauly;

import android.app.Activity;

/**
 * Stand-in for Cauly's interstitial: a request is received at once on the main looper unless
 * failLoads is set; canShow() is true from then until show, which reports closed. No network.
 */
public class CaulyInterstitialAd {
    public static boolean failLoads = false;

    public CaulyAdInfo adInfo;
    public CaulyInterstitialAdListener listener;
    public boolean received = false;
    public boolean cancelled = false;

    public void setAdInfo(CaulyAdInfo adInfo) { this.adInfo = adInfo; }

    public void setInterstialAdListener(CaulyInterstitialAdListener listener) { this.listener = listener; }

    public void requestInterstitialAd(Activity activity) {
        post(new Runnable() {
            @Override public void run() {
                if (cancelled) return;
                received = !failLoads;
                if (listener == null) return;
                if (received) listener.onReceiveInterstitialAd(CaulyInterstitialAd.this, true);
                else listener.onFailedToReceiveInterstitialAd(CaulyInterstitialAd.this, 200, "No filled AD");
            }
        });
    }

    public boolean canShow() { return received && !cancelled; }

    public void show() {
        if (!canShow()) return;
        received = false;
        post(new Runnable() {
            @Override public void run() {
                if (listener != null) listener.onClosedInterstitialAd(CaulyInterstitialAd.this);
            }
        });
    }

    public void cancel() {
        cancelled = true;
        received = false;
    }

    static void post(Runnable r) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(r);
    }
}
