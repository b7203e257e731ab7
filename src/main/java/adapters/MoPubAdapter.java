/*
 * Loads and shows one MoPub interstitial kept in a static field, so every MoPubAdapter instance
 * shares the same ad object. load() keeps an ad that is already ready; otherwise it tears down the
 * old one and builds a fresh one. Load success, load failure and dismissal are forwarded to the
 * AdMarker listener that AdManager sets. show2() shows only a ready ad and tells the caller
 * whether it did.
 */
package adapters;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import adapters.base.BaseAdapter;

public class MoPubAdapter extends BaseAdapter {

    public static MoPubInterstitial interstitial = null;

    @Override
    public void load() {


        try {

            // A ready ad is kept as it is and no callback fires, so the listener hears nothing
            // from this call.
            if ( interstitial != null && interstitial.isReady() ) {
                return;
            }
            else {
                // The old instance's listener is cleared before destroy so its callbacks cannot
                // reach this adapter after replacement; an old ad that has no listener is replaced
                // without being destroyed.
                if( interstitial != null && interstitial.getInterstitialAdListener() != null  ) {
                    interstitial.setInterstitialAdListener(null);
                    interstitial.destroy();
                }
                interstitial = new MoPubInterstitial(activity, "d5c3a7e7c16e4b2ab11e9a527dd52cb0");
            }

            // Each fresh instance gets this listener before load(), so the load result reaches
            // AdManager through onInitComplete or onInitFail.
            interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {

                @Override
                public void onInterstitialLoaded(MoPubInterstitial mopubInterstitial) {
                    if(listener!=null) {
                        listener.onInitComplete(adType,MoPubAdapter.this);
                    }
                }

                @Override
                public void onInterstitialShown(MoPubInterstitial mopubInterstitial)  {

                }

                @Override
                public void onInterstitialClicked(MoPubInterstitial mopubInterstitial)  {

                }

                @Override
                public void onInterstitialDismissed(MoPubInterstitial mopubInterstitial) {
                    // Dismissal is the signal AdManager uses to request a follow-up ad from the
                    // server.
                    if(listener!=null) {
                        listener.onShowAndClose(adType);
                    }

                }

                @Override
                public void onInterstitialFailed(MoPubInterstitial arg0, MoPubErrorCode arg1) {

                    arg1.getIntCode();

                    if(listener!=null) {
                        listener.onInitFail(adType);
                    }
                }
            });

            interstitial.load();
        }
        catch (Exception ex) {
            // Any exception while building or loading is only printed, and the listener then gets
            // neither a success nor a failure.
            ex.printStackTrace();
        }

    }

    @Override
    public boolean show2() {
        if( interstitial!=null && interstitial.isReady() ) {
            interstitial.show();
            return true;
        }
        return false;
    }
}
