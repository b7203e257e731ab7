/*
 * Loads and shows an AdMob rewarded ad through the RewardedAd and RewardedAdCallback API. load
 * passes loadCallback, which turns load success or failure into listener calls with this adapter
 * as the source. show2 shows only a loaded ad and attaches a callback whose close event sends
 * onClosed. It then drops the ad, so each ad is shown at most once.
 */
package adapters;

import androidx.annotation.NonNull;

import adapters.base.BaseAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdMobRewardedAdapter extends BaseAdapter {

    @Override
    public void load() {
        try {

            // A null context returns without creating an ad and without telling the listener.
            if (context == null) return;

            // The rewarded ad is shared between instances and created again after each show
            if( rewardedAd == null ) {
                rewardedAd = new RewardedAd(context, "YOUR_ADMOB_REWARDED_UNIT_ID");
            }

            rewardedAd.loadAd(new AdRequest.Builder().build(), loadCallback);

        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public boolean show2() {
        if( rewardedAd != null ) {
            if (rewardedAd.isLoaded()) {
                RewardedAdCallback adCallback = new RewardedAdCallback() {
                    @Override
                    public void onRewardedAdOpened() {
                        // Ad opened.
                    }

                    @Override
                    public void onRewardedAdClosed() {
                        // Ad closed.
                        if( null != listener )
                            listener.onClosed(adType);
                    }

                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem reward) {
                        // User earned reward.
                        if (reward != null) {
                        }

                        // onClosed is sent from onRewardedAdClosed, whether or not a reward was earned.
                    }
                };

                rewardedAd.show(activity, adCallback);
                // Because the field is cleared right after show, a second show2 returns false
                // until load runs again. The callback already handed to show still reports the
                // close.
                rewardedAd = null;
                return true;

            }
        }
        return false;
    }

    /**
     * This callback belongs to the instance that runs load, so load results are reported with that
     * instance, even though the ad itself sits in a static field.
     */
    public RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onRewardedAdLoaded() {
            // Ad successfully loaded.
            if( null != listener )
                listener.onLoaded(adType, AdMobRewardedAdapter.this );
        }

        @Override
        public void onRewardedAdFailedToLoad(int errorCode) {
            // Ad failed to load.
            if( null != listener )
                listener.onLoadFailed(adType);
        }
    };

    public static RewardedAd rewardedAd;
}
