/*
 * Loads and shows an AdColony interstitial through the BaseAdapter listener. load configures the
 * SDK and requests an ad only when none is held or the held one has expired; otherwise it reports
 * loaded at once without a new request. The filled ad is stored in the interstitial field, and
 * show2 displays it only while it has not expired.
 */
package adapters;

import adapters.base.BaseAdapter;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;

public class AdColonyInterstitialAdapter extends BaseAdapter {

    public AdColonyInterstitial interstitial = null;

    @Override
    public void load() {
        try {
            if( interstitial == null || interstitial.isExpired() ) {

                AdColonyAppOptions appOptions = new AdColonyAppOptions();
                appOptions.setOption("user_id", "unique_user_id");

                appOptions.setOption("keep_screen_on", true);
                AdColony.configure(activity, appOptions, "YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_ID");

                AdColonyAdOptions popup = new AdColonyAdOptions();
                AdColonyInterstitialListener adLoadListener = new AdColonyInterstitialListener() {

                    @Override
                    public void onRequestFilled(AdColonyInterstitial ad ) {

                        // The ad is stored before onLoaded is sent, so show2 can find it as soon
                        // as the caller hears the ad is ready.
                        interstitial = ad;
                        if( null != listener )
                            listener.onLoaded(adType, AdColonyInterstitialAdapter.this );

                        // Ad passed back in request filled callback, ad can now be shown
                    }

                    @Override
                    public void onClosed(AdColonyInterstitial ad ) {
                        if( null != listener )
                            listener.onClosed(adType);
                    }

                    @Override
                    public void onExpiring(AdColonyInterstitial ad ) {

                        // On expiry the same listener and options are reused for a fresh request,
                        // while the caller is told the load failed. A later fill sends onLoaded
                        // again through onRequestFilled.
                        AdColony.requestInterstitial("YOUR_ADCOLONY_ZONE_ID", this, popup);

                        if( null != listener )
                            listener.onLoadFailed(adType);
                    }

                    @Override
                    public void onRequestNotFilled (AdColonyZone zone )
                    {

                        if( null != listener )
                            listener.onLoadFailed(adType);

                    }
                };

                AdColony.requestInterstitial("YOUR_ADCOLONY_ZONE_ID", adLoadListener, popup);
            } else {
                if( null != listener )
                    listener.onLoaded(adType, this );
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public boolean show2() {
        // A null or expired ad makes show2 return false without requesting a new one; only load
        // does that.
        if( interstitial != null ) {
            if( !interstitial.isExpired() ) {
                interstitial.show();
                return true;
            }
        }
        return false;
    }
}
