/*
 * Loads and shows an ironSource interstitial for the iron_full ad type only; for any other type
 * load does nothing and show2 returns false. load registers an interstitial listener on the static
 * IronSource API. It returns early if an ad is already ready; otherwise it starts the SDK and
 * schedules a delayed readiness check. The is_loaded flag, set by the ready or failed callback,
 * keeps that delayed check from reporting a second time.
 */
package adapters;

import android.os.Handler;

import adapters.base.BaseAdapter;

import app.ads.AdType;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSourceInterstitialAdapter extends BaseAdapter {

    public String placement = "DefaultInterstitial";
    /**
     * Set true by either SDK load callback, ready or failed, and never reset in this class. After
     * the first callback, the delayed check of any later load on this instance returns without
     * reporting.
     */
    public boolean is_loaded = false;

    @Override
    public void load() {
        try {
            if( this.adType == AdType.iron_full ) {
                placement = "DefaultInterstitial";
                // The listener is set on the static IronSource API, replacing one set by an
                // earlier load, so the adapter that called load most recently receives the
                // interstitial events.
                IronSource.setInterstitialListener(new InterstitialListener() {
                    @Override
                    public void onInterstitialAdClosed() {
                        listener.onClosed(adType);
                    }

                    @Override
                    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

                        if( listener != null ) listener.toString();
                        if( listener != null )
                            listener.onLoadFailed(adType);
                    }

                    public void onInterstitialAdOpened() { }

                    public void onInterstitialAdShowSucceeded() {
                    }

                    @Override
                    public void onInterstitialAdClicked() { }

                    @Override
                    public void onInterstitialAdReady() {
                        is_loaded = true;
                        listener.onLoaded(adType, IronSourceInterstitialAdapter.this);
                    }

                    @Override
                    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                        is_loaded = true;
                        listener.onLoadFailed(adType);
                    }

                });

                // If an interstitial is already ready, it is reported as loaded at once (its events now
                // reach the listener set above).
                if (IronSource.isInterstitialReady()) { if( listener != null ) listener.onLoaded(adType, this); return; }

                IronSource.init(activity, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.INTERSTITIAL);

                // new Handler() binds to the calling thread's Looper, so load must run on a thread
                // that has one; after 1500 ms, that is 1.5 s, readiness is polled and the listener
                // is told either way, unless an SDK callback has already told it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                                if( is_loaded ) return;
                                if( IronSource.isInterstitialReady()) {
                                    listener.onLoaded(adType, IronSourceInterstitialAdapter.this);
                                } else {
                                    listener.onLoadFailed(adType);
                                }
                    }
                }, 1500);

            }

        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public boolean show2() {

        boolean isInterstitialReady = IronSource.isInterstitialReady();

        boolean isRewardedVideoAvailable = IronSource.isRewardedVideoAvailable();

        if( this.adType == AdType.iron_full ) {
            if( IronSource.isInterstitialReady() ) {
                // Shows with the placement field, which load sets to DefaultInterstitial.
                IronSource.showInterstitial(placement);
                return true;
            }
        }

        return false;
    }
}
