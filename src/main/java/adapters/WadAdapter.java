/*
 * Loads and shows a Wafour interstitial. Each load() destroys any previous instance and starts
 * from a new ad object. Results reach the AdMarker listener either from the SDK callbacks or from
 * a fallback check posted 1.5 seconds after load(). is_loaded records that a callback has already
 * answered, so the fallback stays silent. Dismissal and failure destroy the ad and null the field,
 * so show2() returns false until the next load.
 */
package adapters;

import android.os.Handler;

import com.wafour.ads.sdk.interstitial.WInterstitial;

import adapters.base.BaseAdapter;

public class WadAdapter extends BaseAdapter {

    public WInterstitial interstitial = null;
    /**
     * Set by the loaded, dismissed and failed callbacks; the delayed check reports only while it
     * is still false.
     */
    public boolean is_loaded = false;

    @Override
    public void load() {

        try {

            // Destroying first means an ad from an earlier load is dropped even if it was ready.
            if( interstitial !=null ) {
                interstitial.destroy();
            }

            interstitial = new WInterstitial(activity, "6034c00b2db4e11df5d46f9b", "60d1f6741a385df72ecfc67e");
            interstitial.setTesting(false);

            // Clearing first leaves only the new listener attached.
            interstitial.setInterstitialAdListener(null);
            interstitial.setInterstitialAdListener(new WInterstitial.InterstitialAdListener(){

                @Override
                public void onInterstitialLoaded(com.wafour.ads.sdk.interstitial.WInterstitial arg0) {
                    is_loaded = true;
                    if( listener!=null ) {
                        listener.onInitComplete(adType,WadAdapter.this);
                    }
                }

                @Override
                public void onInterstitialClicked(WInterstitial arg0) {

                }

                @Override
                public void onInterstitialDismissed(com.wafour.ads.sdk.interstitial.WInterstitial arg0) {

                    // A shown ad is destroyed and the field nulled, so show2 returns false until
                    // load() runs again.
                    if(interstitial!=null) {  interstitial.destroy();  }
                    interstitial = null;


                    is_loaded = true;
                    if( listener!=null ) {
                        listener.onShowAndClose(adType);
                    }
                }

                @Override
                public void onInterstitialFailed(com.wafour.ads.sdk.interstitial.WInterstitial arg0, com.wafour.ads.sdk.WErrorCode arg1) {

                    arg1.toString();


                    // Failure also drops the ad object, and is_loaded is set so the delayed check
                    // does not report a second result.
                    if(interstitial!=null) { interstitial.destroy();  }
                    interstitial = null;
                    is_loaded = true;
                    if( listener!=null ) {
                        listener.onInitFail(adType);
                    }
                }

                @Override
                public void onInterstitialShown(com.wafour.ads.sdk.interstitial.WInterstitial arg0) {

                }
            });


            interstitial.load();
            // if no callback has arrived by then, report the current readiness
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if(is_loaded == false) {
                        // When the SDK stayed silent, readiness decides the outcome: a ready ad
                        // reports success, and anything else reports a failure.
                        if( interstitial!=null && interstitial.isReady() ) {
                            listener.onInitComplete(adType, WadAdapter.this);
                        }
                        else {
                            listener.onInitFail(adType);
                        }
                    }
                }
            }, 150 * 10);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean show2() {
        if(interstitial!=null &&  interstitial.isReady()) {
            interstitial.show();
            return true;
        }
        return false;
    }
}
