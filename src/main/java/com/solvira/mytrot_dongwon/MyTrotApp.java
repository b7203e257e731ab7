/*
 * Application subclass that, when the process starts, asks several ad SDKs to start (Google Mobile
 * Ads, WSdk, Vungle, Unity Ads, Audience Network, MoPub) and builds one AppOpenAdManager that
 * activities read from the public adManager field. Several of these SDKs report back through
 * callbacks that can arrive after onCreate returns, so the order of calls here fixes only when
 * each start is requested, not when each is ready.
 */
package com.solvira.mytrot_dongwon;

import android.app.Application;

import app.util.AppOpenAdManager;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.unity3d.ads.UnityAds;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;
import com.wafour.ads.sdk.WSdk;

import java.util.Map;

public class MyTrotApp extends Application {
    /**
     * Assigned once in onCreate. AtvIntro casts getApplication() to this class and reads the field
     * in onLoaded; Application.onCreate runs before any activity is created, so the field is
     * already set by then.
     */
    public AppOpenAdManager adManager;

    @Override
    public void onCreate() {
        super.onCreate();

        // The completion listener walks the adapter status map, one entry per mediation adapter,
        // and formats the name, description and latency of each. Nothing else in this class waits
        // on this result.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Get a map of the status of all the adapters for this ad SDK and each of their readiness
                if(initializationStatus != null){
                    Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                    for (String adapterClass : statusMap.keySet()) {
                        AdapterStatus status = statusMap.get(adapterClass);
                        String log = String.format("adapter name : %s, desc : %s, latancy : %d", adapterClass, status.getDescription(), status.getLatency());
                    }
                }
            }
        });

        // AppOpenAdManager initialization
        final AppOpenAdManager.AdConfig adConfig2 = new AppOpenAdManager.AdConfig(this, "YOUR_ADMOB_AD_UNIT_ID");
        // The manager is kept on the application object, so it lives as long as the process rather
        // than as long as any one activity.
        adManager = new AppOpenAdManager(adConfig2, null);

        // WSdk initialization
        WSdk.init(this, "YOUR_WSDK_APP_ID");

        // Vungle initialization
        Vungle.isInitialized();
        // All three callbacks finish without storing anything, so no other code here can tell
        // whether Vungle started or failed.
        Vungle.init("YOUR_VUNGLE_APP_ID", this, new InitCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(VungleException e) {
                e.toString();
            }

            @Override
            public void onAutoCacheAdAvailable(String placementReferenceId) {
            }
        });

        // Unity Ads initialization
        try {
            // The try/catch means an exception from this call is only printed, and the Audience
            // Network and MoPub starts below still run.
            UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // FAN initialization
        if (!AudienceNetworkAds.isInitialized(this)) {
            AudienceNetworkAds
                    .buildInitSettings(this)
                    .withInitListener(new AudienceNetworkAds.InitListener() {
                        @Override
                        public void onInitialized(AudienceNetworkAds.InitResult result) {
                            result.toString();
                        }
                    })
                    .initialize();
        }

        // Mopub
        MoPub.initializeSdk(this,
                new SdkConfiguration.Builder("YOUR_MOPUB_AD_UNIT_ID")
                        .withLegitimateInterestAllowed(true)
                        .build(),
                new SdkInitializationListener() {
                    // The finished callback is empty, so nothing in this class depends on MoPub
                    // being ready.
                    @Override
                    public void onInitializationFinished() {

                    }
                }
        );
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
