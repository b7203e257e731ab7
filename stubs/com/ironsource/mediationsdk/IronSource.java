package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

/**
 * Stand-in for the IronSource SDK: init for an ad unit makes that unit's ad ready at once on the
 * main looper (the one global interstitial listener hears ready or load failed) unless failLoads
 * is set; showInterstitial reports opened, show succeeded, then closed. No network.
 */
public class IronSource {
    public static boolean failLoads = false;
    public static InterstitialListener interstitialListener;
    public static boolean interstitialReady = false;
    public static boolean rewardedVideoAvailable = false;

    public enum AD_UNIT { INTERSTITIAL, REWARDED_VIDEO }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        for (final AD_UNIT unit : adUnits) {
            post(new Runnable() {
                @Override public void run() {
                    if (unit == AD_UNIT.REWARDED_VIDEO) {
                        rewardedVideoAvailable = !failLoads;
                        return;
                    }
                    interstitialReady = !failLoads;
                    if (interstitialListener == null) return;
                    if (interstitialReady) interstitialListener.onInterstitialAdReady();
                    else interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(509, "No ads to show"));
                }
            });
        }
    }

    /** The activity the SDK is told is in front; null while paused. */
    public static Activity resumedActivity;

    public static void onResume(Activity activity) { resumedActivity = activity; }

    public static void onPause(Activity activity) { if (resumedActivity == activity) resumedActivity = null; }

    public static boolean isInterstitialReady() { return interstitialReady; }

    public static boolean isRewardedVideoAvailable() { return rewardedVideoAvailable; }

    public static void setInterstitialListener(InterstitialListener listener) { interstitialListener = listener; }

    public static void showInterstitial(String placementName) {
        if (!interstitialReady) {
            if (interstitialListener != null) interstitialListener.onInterstitialAdShowFailed(new IronSourceError(509, "No ads to show"));
            return;
        }
        interstitialReady = false;
        post(new Runnable() {
            @Override public void run() {
                if (interstitialListener == null) return;
                interstitialListener.onInterstitialAdOpened();
                interstitialListener.onInterstitialAdShowSucceeded();
                interstitialListener.onInterstitialAdClosed();
            }
        });
    }

    static void post(Runnable r) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(r);
    }
}
