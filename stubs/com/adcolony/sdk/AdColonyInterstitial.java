package com.adcolony.sdk;

/**
 * Stand-in for AdColony's interstitial: show reports opened, then closed, on the main looper.
 * A stand-in ad does not expire until shown.
 */
public class AdColonyInterstitial {
    public final String zoneId;
    public final AdColonyInterstitialListener listener;
    public boolean shown = false;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public boolean isExpired() { return shown; }

    public boolean show() {
        if (shown) return false;
        shown = true;
        AdColony.post(new Runnable() {
            @Override public void run() {
                if (listener == null) return;
                listener.onOpened(AdColonyInterstitial.this);
                listener.onClosed(AdColonyInterstitial.this);
            }
        });
        return true;
    }
}
