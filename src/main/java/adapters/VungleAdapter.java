/*
 * Loads and plays a single Vungle placement, identified by the ID string used in both methods.
 * load() asks the SDK for the placement only when the SDK is initialized and forwards the load
 * result to the AdMarker listener. show2() plays it muted, in portrait, with the back button
 * enabled at once, but only when the SDK says it can play. The end of playback is reported as a
 * close, and a playback error as a load failure.
 */
package adapters;

import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.error.VungleException;

import com.vungle.warren.AdConfig;
import com.vungle.warren.Vungle;

import adapters.base.BaseAdapter;

public class VungleAdapter extends BaseAdapter {

    @Override
    public void load() {

        // Before the SDK is initialized the load counts as failed, so AdManager moves on.
        if( Vungle.isInitialized() ) {

            // The callback runs later: load() returns at once, and the result reaches AdManager
            // only through onAdLoad or onError.
            Vungle.loadAd("CHANWON_REWARD-4994244", new LoadAdCallback() {

                @Override
                public void onAdLoad(String arg0) {
                    if(listener!=null) { listener.onInitComplete(adType,VungleAdapter.this); }
                }

                @Override
                public void onError(String arg0, VungleException arg1) {

                    arg1.toString();
                    if(listener!=null) {
                        listener.onInitFail(adType);
                    }
                }

            });
        } else if(listener!=null) {
            listener.onInitFail(adType);
        }
    }

    @Override
    public boolean show2() {

        // The config is built on every call, even when the ad cannot play and the config goes
        // unused.
        final AdConfig adConfig = new AdConfig();
        adConfig.setAdOrientation(AdConfig.PORTRAIT);
        adConfig.setMuted(true);
        adConfig.setBackButtonImmediatelyEnabled(true);

        // canPlayAd guards playAd, so a false return means nothing was started and no callback
        // will fire.
        if( Vungle.canPlayAd("CHANWON_REWARD-4994244") ) {

            Vungle.playAd("CHANWON_REWARD-4994244", adConfig, new PlayAdCallback() {

                @Override
                public void onAdEnd(String arg0, boolean arg1, boolean arg2) {
                    // The close is reported once, from onAdEnd(String).
                }

                @Override
                public void onAdStart(String arg0) {
                }

                @Override
                public void creativeId(String arg0) {
                }

                @Override
                public void onAdRewarded(String arg0) {
                }

                @Override
                public void onAdLeftApplication(String arg0) {
                }

                @Override
                public void onAdEnd(String placementID) {
                    // This one-argument end callback is where a shown ad is reported as closed,
                    // which leads AdManager to request a follow-up ad.
                    if(listener!=null) {
                        listener.onShowAndClose(adType);
                    }
                }

                @Override
                public void onError(String arg0, VungleException arg1) {

                    // Errors during playback take the same path as a failed load, so AdManager
                    // moves on to the next queued network.
                    if(listener!=null) {
                        listener.onInitFail(adType);
                    }
                }

                @Override
                public void onAdClick(String arg0) {
                }

                @Override
                public void onAdViewed(String arg0) {
                }
            });
            // True means playback was requested, not that it finished.
            return true;
        }
        return false;
    }
}
