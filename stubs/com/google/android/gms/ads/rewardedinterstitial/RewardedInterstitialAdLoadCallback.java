package com.google.android.gms.ads.rewardedinterstitial;

import com.google.android.gms.ads.LoadAdError;

/** Stand-in for AdMob's rewarded-interstitial load callback. */
public abstract class RewardedInterstitialAdLoadCallback {
    /**
     * AdMob's class reports through onAdLoaded and onAdFailedToLoad instead; these two method
     * names belong to this stub only.
     */
    public void onRewardedInterstitialAdLoaded(RewardedInterstitialAd ad) {}
    public void onRewardedInterstitialAdFailedToLoad(LoadAdError loadAdError) {}
}
