package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Unity Ads (3.x): after initialize every placement is ready unless failLoads is set;
 * show reports start, then finish COMPLETED to every listener on the main looper. No network.
 */
public class UnityAds {
    public static boolean failLoads = false;
    public static boolean initialized = false;
    public static final List<IUnityAdsListener> listeners = new ArrayList<>();

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, INITIALIZE_FAILED, SHOW_ERROR, INTERNAL_ERROR }

    public static void initialize(Context context, String gameId, boolean testMode) {
        initialized = true;
    }

    /**
     * The placement id is ignored, so all placements are ready at once; the real SDK tracks each
     * placement.
     */
    public static boolean isReady(String placementId) { return initialized && !failLoads; }

    public static void addListener(IUnityAdsListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public static void removeListener(IUnityAdsListener listener) { listeners.remove(listener); }

    public static void show(Activity activity, final String placementId) {
        final boolean ready = isReady(placementId);
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                for (IUnityAdsListener l : new ArrayList<>(listeners)) {
                    if (!ready) { l.onUnityAdsError(UnityAdsError.SHOW_ERROR, "not ready"); continue; }
                    l.onUnityAdsStart(placementId);
                    // Shows always finish COMPLETED here; the real SDK can also report SKIPPED.
                    l.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                }
            }
        });
    }
}
