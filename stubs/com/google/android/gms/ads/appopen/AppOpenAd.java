package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

/**
 * Stand-in for AdMob's app-open ad: load succeeds at once on the main looper unless
 * MobileAds.failLoads is set; show reports shown, then dismissed. No network.
 */
public class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    public final String adUnitId;
    public final int orientation;
    public FullScreenContentCallback fullScreenContentCallback;
    public boolean shown = false;

    AppOpenAd(String adUnitId, int orientation) {
        this.adUnitId = adUnitId;
        this.orientation = orientation;
    }

    /**
     * The context and request are ignored and no ad is fetched, unlike AdMob.
     */
    public static void load(Context context, final String adUnitId, AdRequest request, final int orientation, final AppOpenAdLoadCallback callback) {
        MobileAds.post(new Runnable() {
            @Override public void run() {
                if (MobileAds.failLoads) callback.onAdFailedToLoad(new LoadAdError(3, "No fill (stand-in).", "com.google.android.gms.ads"));
                else callback.onAdLoaded(new AppOpenAd(adUnitId, orientation));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) { this.fullScreenContentCallback = callback; }

    public void show(Activity activity) {
        if (shown) return;
        shown = true;
        // No ad appears on screen, unlike AdMob, so the dismissal follows the show callback at
        // once, with no user action.
        MobileAds.post(new Runnable() {
            @Override public void run() {
                if (fullScreenContentCallback != null) fullScreenContentCallback.onAdShowedFullScreenContent();
                if (fullScreenContentCallback != null) fullScreenContentCallback.onAdDismissedFullScreenContent();
            }
        });
    }

    /** Stand-in for the app-open load callback. */
    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {}
        public void onAdFailedToLoad(LoadAdError loadAdError) {}
    }
}
