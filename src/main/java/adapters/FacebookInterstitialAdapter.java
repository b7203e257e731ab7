/*
 * Loads a Facebook Audience Network interstitial and shows it once loaded. Each load puts a new ad
 * built on the inherited activity into the interstitial field. It loads that ad with a listener
 * that sends load, error and dismissal events to the BaseAdapter listener. show2 displays the ad
 * only when isAdLoaded is true.
 */
package adapters;

import adapters.base.BaseAdapter;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FacebookInterstitialAdapter extends BaseAdapter {

    public InterstitialAd interstitial = null;

    @Override
    public void load() {
        try {

            // A new ad is made on every load, so a request still running on the previous ad loses
            // its place in the field, though its listener can still report to the caller.
            interstitial = new InterstitialAd(activity, "YOUR_FACEBOOK_PLACEMENT_ID");

            InterstitialAdListener adListener = new InterstitialAdListener() {

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    if( null != listener )
                        listener.onClosed(adType);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Any error the SDK reports here reaches the caller as onLoadFailed.
                    if( null != listener )
                        listener.onLoadFailed(adType);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ad loaded callback
                    if( null != listener )
                        listener.onLoaded(adType, FacebookInterstitialAdapter.this );
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            };

            InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitial.buildLoadAdConfig().withAdListener(adListener).build();
            interstitial.loadAd(loadAdConfig);

        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public boolean show2() {
        if( interstitial != null ) {
            if (interstitial.isAdLoaded()) {
                interstitial.show();
                return true;
            }
        }

        return false;
    }
}
