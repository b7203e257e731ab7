package com.google.android.gms.ads.rewarded;

/** Stand-in for AdMob's (pre-20) rewarded load callback. */
public abstract class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {}
    public void onRewardedAdFailedToLoad(int errorCode) {}
}
