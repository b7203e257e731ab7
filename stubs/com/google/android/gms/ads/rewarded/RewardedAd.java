package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

/**
 * Stand-in for AdMob's (pre-20) rewarded ad: loadAd succeeds at once on the main looper unless
 * MobileAds.failLoads is set; show reports opened, the reward, then closed. No network.
 */
public class RewardedAd {
    public final Context context;
    public final String adUnitId;
    public boolean loaded = false;

    public RewardedAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        MobileAds.post(new Runnable() {
            @Override public void run() {
                loaded = !MobileAds.failLoads;
                if (callback == null) return;
                if (loaded) callback.onRewardedAdLoaded(); else callback.onRewardedAdFailedToLoad(3);
            }
        });
    }

    public boolean isLoaded() { return loaded; }

    public void show(Activity activity, final RewardedAdCallback callback) {
        if (!loaded) return;
        loaded = false;
        MobileAds.post(new Runnable() {
            @Override public void run() {
                if (callback == null) return;
                callback.onRewardedAdOpened();
                // The reward is always type "reward" and amount 1, whereas AdMob gives the reward
                // set for the ad unit.
                callback.onUserEarnedReward(new RewardItem("reward", 1));
                callback.onRewardedAdClosed();
            }
        });
    }
}
