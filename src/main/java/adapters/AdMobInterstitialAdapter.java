/*
 * Loads an AdMob interstitial with extras for the Unity and Facebook mediation adapters and shows
 * it once loaded. Each load builds a new InterstitialAd from the inherited context and puts it in
 * the interstitial field. show2 displays it only when isLoaded reports true. Load, fail and close
 * events go to the BaseAdapter listener; click, open and leave-application events are ignored.
 */
package adapters;

import android.os.Bundle;

import adapters.base.BaseAdapter;

import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.ads.mediation.unity.UnityAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobInterstitialAdapter extends BaseAdapter {

    public InterstitialAd interstitial = null;

    @Override
    public void load() {
        try {
            // Detaching the old ad's listener keeps an earlier request from sending loaded or
            // failed events after that ad is replaced.
            if( interstitial != null )
                interstitial.setAdListener(null);

            // Without a context no ad can be built. The old ad stays in the field, now without a
            // listener, and nothing is reported.
            if (context == null) {
                return;
            }

            // The native_banner extra sent here is false.
            Bundle extras = new Bundle();
            extras.putBoolean("native_banner", false);
            // The same bundle, which also caps the content rating at T, goes to both mediation
            // adapters.
            extras.putString("max_ad_content_rating", "T");
            AdRequest request =
                    new AdRequest.Builder()
                            .addNetworkExtrasBundle(UnityAdapter.class, extras)
                            .addNetworkExtrasBundle(FacebookAdapter.class, extras)
                            .build();

            InterstitialAd mInterstitialAd = new InterstitialAd(context);

            mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");

            mInterstitialAd.loadAd(request);
            mInterstitialAd.setAdListener(null);
            mInterstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if( null != listener )
                        listener.onLoadFailed(adType);
                }

                @Override
                public void onAdLoaded() {
                    if( null != listener )
                        listener.onLoaded(adType, AdMobInterstitialAdapter.this );
                }

                @Override
                public void onAdClosed() {
                    if( null != listener )
                        listener.onClosed(adType);
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdOpened() {
                }
            });

            interstitial = mInterstitialAd;
        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public boolean show2() {
        if( interstitial != null ) {
            if (interstitial.isLoaded()) {
                interstitial.show();
                return true;
            }
        }
        return false;
    }
}
