/*
 * Wraps a caller's full-screen callback around an AppOpenAdManager. Each event is first forwarded
 * to the caller when one is set, then the manager's shared fields are updated. Showing sets
 * isLoading, dismissal clears isLoading and the shown ad, and a failed show only forwards.
 */
package app.util;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class AppOpenAdCallback extends FullScreenContentCallback {
    public final AppOpenAdManager appOpenHolder;
    public final FullScreenContentCallback callback;

    public AppOpenAdCallback(AppOpenAdManager appOpenAdManager, FullScreenContentCallback callback) {
        this.appOpenHolder = appOpenAdManager;
        this.callback = callback;
    }
    @Override
    public void onAdDismissedFullScreenContent() {
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
        // Both fields are cleared before the availability check; if the manager reports no ad, a
        // new load uses its stored application, unit, request and orientation, with the manager as
        // the load callback.
        appOpenHolder.isLoading = false;
        appOpenHolder.appOpenAd = null;

        if (!appOpenHolder.isAdAvailable()) {
            AppOpenAd.load(appOpenHolder.application, appOpenHolder.adUnitId, appOpenHolder.adRequest, appOpenHolder.orientation, appOpenHolder);
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        if (callback != null) {
            callback.onAdFailedToShowFullScreenContent(adError);
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
        appOpenHolder.isLoading = true;
    }
}
