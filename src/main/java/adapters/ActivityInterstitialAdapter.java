/*
 * Wraps a Cauly interstitial behind the BaseAdapter calls: load requests an ad and reports through
 * the inherited listener, and show2 displays it. The CaulyInterstitialAd is kept in a static
 * field, so every instance of this adapter shares one ad and a ready one is reused instead of
 * requested again. activity2 records the activity that load ran with. show2 only displays when the
 * current activity equals it, so load must run before show2 with the same activity.
 */
package adapters;

import android.app.Activity;

import adapters.base.BaseAdapter;

import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyInterstitialAdListener;
import com.fsn.cauly.Logger;

public class ActivityInterstitialAdapter extends BaseAdapter {

    /**
     * Stays null until load either finds a ready shared ad or sends a new request; show2 compares
     * it with the current activity.
     */
    public Activity activity2 = null;
    public static CaulyInterstitialAd activeInterstitial = null;

    @Override
    public void load() {
        try {

            // If the shared interstitial can already be shown, load reports it as loaded and
            // returns.
            if (activeInterstitial != null && activeInterstitial.canShow()) {
                activity2 = activity;
                if( null != listener )
                    listener.onLoaded(adType, ActivityInterstitialAdapter.this);
                return;
            }

            // Otherwise the old one is released with cancel() before a new one takes its place.
            if (activeInterstitial != null) {
                activeInterstitial.cancel();
                activeInterstitial = null;
            }

            CaulyAdInfoBuilder config = new CaulyAdInfoBuilder( "YOUR_INTERSTITIAL_UNIT_ID" );
            CaulyAdInfo request = config.build();
            activeInterstitial = new CaulyInterstitialAd();
            activeInterstitial.setAdInfo(request);
            activeInterstitial.setInterstialAdListener(new CaulyInterstitialAdListener() {
                @Override
                public void onReceiveInterstitialAd(CaulyInterstitialAd interstitial, boolean isChargeableAd) {
                    if( null != listener )
                        listener.onLoaded(adType, ActivityInterstitialAdapter.this);
                }

                @Override
                public void onFailedToReceiveInterstitialAd(CaulyInterstitialAd interstitial, int errorCode, String extraData) {

                    // Clearing the static field lets the next load build a fresh interstitial.
                    interstitial.setInterstialAdListener(null);
                    if (activeInterstitial == interstitial)
                        activeInterstitial = null;

                    if( null != listener )
                        listener.onLoadFailed(adType);
                }

                @Override
                public void onClosedInterstitialAd(CaulyInterstitialAd interstitial) {
                    if( null != listener )
                        listener.onClosed(adType);
                }
            });

            // With a null activity no request is sent and activity2 keeps its old value, so the
            // listener hears nothing from this load.
            if( activeInterstitial != null && activity != null ) {
                activity2 = activity;
                activeInterstitial.requestInterstitialAd(activity);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean show2() {

        if( activeInterstitial != null ) {
            // The equals check ties the show to the activity seen by load. If the adapter's
            // activity changed since then, show2 returns false even though the ad could show.
            if (activeInterstitial.canShow() && activity2 != null && activity2.equals(activity) ) {
                CaulyInterstitialAd interstitial = activeInterstitial;
                Logger.writeLog(Logger.LogLevel.Debug, "Interstitial - show");
                interstitial.show();
                return true;
            }
        }

        return false;
    }
}
