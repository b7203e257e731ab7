package com.mopub.common;

import android.content.Context;

/**
 * Stand-in for MoPub's SDK entry: initializeSdk finishes at once on the main looper. A test sets
 * failLoads to make every MoPub load fail. No network.
 */
public class MoPub {
    public static boolean failLoads = false;
    public static boolean initialized = false;

    public static void initializeSdk(Context context, SdkConfiguration configuration, final SdkInitializationListener listener) {
        post(new Runnable() {
            @Override public void run() {
                initialized = true;
                if (listener != null) listener.onInitializationFinished();
            }
        });
    }

    public static void post(Runnable r) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(r);
    }
}
