/*
 * Receives AdColony interstitial events for an InterstitialManager. A filled request stores the ad
 * and marks it ready, an expiring ad is requested again, and a closed ad resets the manager and
 * asks the server again.
 */
package app.util;

import app.ads.AdListener2;
import app.ads.AdType;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;

public class AdColonyListener extends AdColonyInterstitialListener {
    public final InterstitialManager parent;
    public final AdColonyAdOptions adObject;

    public AdColonyListener(InterstitialManager parent, AdColonyAdOptions adObject) {
        this.parent = parent;
        this.adObject = adObject;
    }

    // 받은 광고를 보관하고 리스너에 알림
    @Override
    public void onRequestFilled(AdColonyInterstitial loader) {
        // The ad is kept on the parent and its type is queued in readyAdProviders before the
        // global listener hears of the success.
        parent.adColonyAd = loader;
        parent.readyAdProviders.offer(AdType.adcolony_full);
        final AdListener2 listener  = parent.globalListener;
        if(listener != null) { listener.onAdResult(AdType.adcolony_full, true); }
    }

    /**
     * An unfilled request sends no callback, so the listener learns only of AdColony ads that
     * loaded.
     */
    @Override
    public void onRequestNotFilled(AdColonyZone zone) {
    }

    // 전면 광고 다시 요청
    @Override
    public void onExpiring(AdColonyInterstitial handle) {
        AdColony.requestInterstitial("ADCOLONY_ZONE_ID", this, this.adObject);
    }

    // 광고 상태 초기화 후 서버에 다시 요청
    @Override
    public void onClosed(AdColonyInterstitial handle) {
        parent.initAd(AdType.none);
        InterstitialManager.requestAdFromServer(parent, "adcolony_full");
    }
}
