package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Stand-in for Google Mobile Ads (AdMob): no network. Every AdMob load succeeds at once on the main
 * looper unless a test sets failLoads.
 */
public class MobileAds {
    /** A test sets this to make every AdMob load fail. */
    public static boolean failLoads = false;

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        if (listener == null) return;
        post(new Runnable() {
            @Override public void run() { listener.onInitializationComplete(new InitializationStatus()); }
        });
    }

    /** Runs r on the main looper, as the SDK delivers its callbacks. */
    public static void post(Runnable r) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(r);
    }
}
