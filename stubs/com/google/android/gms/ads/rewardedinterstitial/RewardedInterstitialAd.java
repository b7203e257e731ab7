package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Stand-in for AdMob's rewarded interstitial: load succeeds at once on the main looper unless
 * MobileAds.failLoads is set; show reports shown, the reward, then dismissed. No network.
 */
public class RewardedInterstitialAd {
    public final String adUnitId;
    public FullScreenContentCallback fullScreenContentCallback;
    public boolean shown = false;

    RewardedInterstitialAd(String adUnitId) { this.adUnitId = adUnitId; }

    /**
     * The context and request are ignored and no ad is fetched, unlike AdMob.
     */
    public static void load(Context context, final String adUnitId, AdRequest request, final RewardedInterstitialAdLoadCallback callback) {
        MobileAds.post(new Runnable() {
            @Override public void run() {
                if (MobileAds.failLoads) callback.onRewardedInterstitialAdFailedToLoad(new LoadAdError(3, "No fill (stand-in).", "com.google.android.gms.ads"));
                else callback.onRewardedInterstitialAdLoaded(new RewardedInterstitialAd(adUnitId));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) { this.fullScreenContentCallback = callback; }

    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        if (shown) return;
        shown = true;
        MobileAds.post(new Runnable() {
            @Override public void run() {
                if (fullScreenContentCallback != null) fullScreenContentCallback.onAdShowedFullScreenContent();
                // The reward is always type "reward" and amount 1, whereas AdMob gives the reward
                // set for the ad unit.
                if (rewardListener != null) rewardListener.onUserEarnedReward(new RewardItem("reward", 1));
                if (fullScreenContentCallback != null) fullScreenContentCallback.onAdDismissedFullScreenContent();
            }
        });
    }
}
