package com.adcolony.sdk;

import android.app.Activity;

/**
 * Stand-in for the AdColony SDK: configure only records that it ran; a request is filled at once
 * on the main looper unless failLoads is set. No network.
 */
public class AdColony {
    public static boolean failLoads = false;
    public static boolean configured = false;

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        configured = true;
        return true;
    }

    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        post(new Runnable() {
            @Override public void run() {
                if (listener == null) return;
                if (failLoads) listener.onRequestNotFilled(new AdColonyZone(zoneId));
                else listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
            }
        });
        return true;
    }

    static void post(Runnable r) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(r);
    }
}
