/*
 * Loads an AdMob rewarded interstitial through the static RewardedInterstitialAd.load and shows it
 * once. load drops any held ad first, and only the load callback stores a new one, which then
 * reports onLoaded and gets a full-screen callback. A failed show comes back to the caller as
 * onLoadFailed. The close reaches the listener at most once, from either the reward listener given
 * in show2 or the dismissal, and both clear the field.
 */
package adapters;

import adapters.base.BaseAdapter;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

public class AdMobRewardedInterstitialAdapter extends BaseAdapter {

    public RewardedInterstitialAd rewardedInterstitialAd;

    @Override
    public void load() {
        try {
            // Clearing first means show2 returns false while this request is pending, instead of
            // showing an ad stored by an earlier load.
            this.rewardedInterstitialAd = null;
            AdRequest adRequest = new AdRequest.Builder().build();
            com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd.load(
                    context,
                    "YOUR_ADMOB_REWARDED_INTERSTITIAL_UNIT_ID",
                    adRequest,
                    new RewardedInterstitialAdLoadCallback() {

                        @Override
                        public void onRewardedInterstitialAdFailedToLoad(LoadAdError loadAdError) {
                            String sa;
                            sa = loadAdError.toString();
                            if( null != listener )
                                listener.onLoadFailed(adType);
                        }

                        @Override
                        public void onRewardedInterstitialAdLoaded(RewardedInterstitialAd RewardedInterstitialAd) {

                            rewardedInterstitialAd = RewardedInterstitialAd;

                            if( rewardedInterstitialAd != null ) {

                                if( null != listener )
                                    listener.onLoaded(adType, AdMobRewardedInterstitialAdapter.this );

                                rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                                    // Called when the ad failed to show full screen content.
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {

                                        // Clearing the field stops show2 from trying this ad
                                        // again. The failure reaches the listener as a load
                                        // failure, so the caller's failed-load handling applies.
                                        rewardedInterstitialAd = null;
                                        if( null != listener )
                                            listener.onLoadFailed(adType);

                                    }

                                    // Called when ad showed the full screen content.
                                    public void onAdShowedFullScreenContent() { }

                                    // Called when ad dismissed full screen content.
                                    public void onAdDismissedFullScreenContent() {
                                        // The comparison is against the loaded ad captured by this
                                        // callback, so the dismissal is ignored if the reward
                                        // listener already cleared the field or a newer ad has
                                        // replaced it.
                                        if( rewardedInterstitialAd == RewardedInterstitialAd ) {
                                            rewardedInterstitialAd = null;
                                            if( null != listener )
                                                listener.onClosed(adType);
                                        }
                                    }

                                });
                            } else {
                                if( null != listener )
                                    listener.onLoadFailed(adType);
                            }
                        }
                    });

        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public boolean show2() {
        // Beyond the non-null check there is no readiness test. The field is set only in the load
        // callback and cleared on reward, dismissal or failed show, so non-null means a delivered
        // ad not yet used.
        if (this.rewardedInterstitialAd != null) {
            this.rewardedInterstitialAd.show(this.activity, new OnUserEarnedRewardListener() {

                public void onUserEarnedReward(RewardItem rewardItem) {
                    rewardItem.toString();
                    // The ad is used once: whichever of the reward and the dismissal comes first
                    // clears it and sends onClosed.
                    if( rewardedInterstitialAd != null ) {
                        rewardedInterstitialAd = null;
                        if( null != listener )
                            listener.onClosed(adType);
                    }
                }
            });
            // Returns true as soon as show is called; the outcome arrives later through the reward
            // listener or the full-screen callback.
            return true;
        } else {

            return false;
        }
    }
}
