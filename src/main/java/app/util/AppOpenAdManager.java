package app.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.concurrent.TimeUnit;

/** Tracks the app open ad state and the current activity. */
public class AppOpenAdManager extends AppOpenAd.AppOpenAdLoadCallback implements Application.ActivityLifecycleCallbacks {
    /** Keep track of the application context. */
    public final Application application;
    /* Keep track of the ad unit ID. */
    public final String adUnitId;
    public final int orientation;
    public final long maxAgeMillis;
    public final AdRequest adRequest;
    public AppOpenAd appOpenAd = null;
    public boolean isLoading = false;
    public Activity currentActivity = null;
    public long loadTimeMillis = 0;

    /**
     * Config values are copied once here, so later changes to the AdConfig have no effect.
     * Construction also registers this manager for activity lifecycle callbacks.
     */
    public AppOpenAdManager(AdConfig config, AppOpenAdCallback callback) {
        this.application = config.application;
        this.adUnitId = config.adUnitId;
        this.orientation = config.orientation;
        this.maxAgeMillis = config.maxAgeMillis;
        this.adRequest = config.adRequest;
        this.application.registerActivityLifecycleCallbacks(this);
    }

    /** Check if ad exists and is not older than the maximum age. */
    public final boolean isAdAvailable() {
        // The age bound is inclusive. With the default 4 hours (14,400,000 ms), an ad loaded at T
        // stays available through T + 14,400,000.
        return (appOpenAd != null && (System.currentTimeMillis() - loadTimeMillis) <= maxAgeMillis);
    }

    /** A loaded ad is kept, with its load time, until it is shown or too old. */
    @Override
    public void onAdLoaded(AppOpenAd ad) {
        appOpenAd = ad;
        loadTimeMillis = System.currentTimeMillis();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    /** ActivityLifecycleCallback methods below. */
    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    @Override public void onActivityStarted(Activity activity) {}
    /**
     * Only resume updates currentActivity. It is not cleared on pause or destroy, so it can still
     * hold the last resumed activity.
     */
    @Override public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }
    @Override public void onActivityPaused(Activity activity) {}
    @Override public void onActivityStopped(Activity activity) {}
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}
    @Override public void onActivityDestroyed(Activity activity) {}

    /**
     * Only application and adUnitId are required. Portrait orientation, a 4-hour age limit and a
     * default request apply unless changed before the manager is built.
     */
    public static class AdConfig {
        public final Application application;
        public final String adUnitId;
        public int orientation = AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT;
        public long maxAgeMillis = TimeUnit.HOURS.toMillis(4);
        public AdRequest adRequest = new AdRequest.Builder().build();
        public AdConfig(Application application, String adUnitId) {
            this.application = application;
            this.adUnitId = adUnitId;
        }
    }
}
