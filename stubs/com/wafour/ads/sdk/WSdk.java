package com.wafour.ads.sdk;

import android.content.Context;

/** Stand-in for the Wafour ads SDK entry. A test sets failLoads to make every Wafour load fail. */
public class WSdk {
    public static boolean failLoads = false;
    public static String appId;

    public static void init(Context context, String appId) { WSdk.appId = appId; }
}
