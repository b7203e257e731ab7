package com.vungle.warren;

import android.content.Context;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Vungle SDK (6.x): init and loads succeed at once on the main looper unless
 * failLoads is set; playAd reports start, viewed, rewarded, then end (both end forms, as the SDK
 * does). No network.
 */
public class Vungle {
    public static boolean failLoads = false;
    public static boolean initialized = false;
    public static final Set<String> loaded = new HashSet<>();

    public static boolean isInitialized() { return initialized; }

    /**
     * The appId is ignored and init never fails in this stub; the real SDK registers it with
     * Vungle's servers and can report onError.
     */
    public static void init(String appId, Context context, final InitCallback callback) {
        post(new Runnable() {
            @Override public void run() {
                initialized = true;
                if (callback != null) callback.onSuccess();
            }
        });
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        post(new Runnable() {
            @Override public void run() {
                if (!initialized) { if (callback != null) callback.onError(placementId, new VungleException(VungleException.VUNGLE_NOT_INTIALIZED)); return; }
                if (failLoads) { if (callback != null) callback.onError(placementId, new VungleException(VungleException.NO_SERVE)); return; }
                loaded.add(placementId);
                if (callback != null) callback.onAdLoad(placementId);
            }
        });
    }

    /** The stand-in has no server configuration to fetch again. */
    public static void reConfigure() {
    }

    public static boolean canPlayAd(String placementId) { return loaded.contains(placementId); }

    /**
     * The AdConfig is ignored here, so orientation and mute settings have no effect; the real SDK
     * applies them to the played ad.
     */
    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        final boolean playable = loaded.remove(placementId);
        post(new Runnable() {
            @Override public void run() {
                if (callback == null) return;
                if (!playable) { callback.onError(placementId, new VungleException(VungleException.NO_SERVE)); return; }
                callback.onAdStart(placementId);
                callback.onAdViewed(placementId);
                callback.onAdRewarded(placementId);
                callback.onAdEnd(placementId, true, false);
                callback.onAdEnd(placementId);
            }
        });
    }

    static void post(Runnable r) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(r);
    }
}
