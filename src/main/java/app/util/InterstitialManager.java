/*
 * Coordinates full-screen and rewarded ads from several SDKs for one activity: preloadAd and
 * initAd start loads across IronSource, Wad, Cauly, MoPub and, in initAd, AdColony, and the load
 * callbacks record ready providers in readyAdProviders. showAd takes a BaseAdapter from
 * fullAdQueue or rewardAdQueue, switching preference by attempt parity, and every so many touch
 * calls shows a NativeAdPage instead. When an ad closes, requestAdFromServer hands control to a
 * waiting callback or reports the view to the server. The static tryCount is shared by all
 * instances and paces the native page, while ironInitialized lets the two-unit IronSource init run
 * once per instance, whichever entry point comes first.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.google.android.gms.ads.AdSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.unity3d.ads.UnityAds;
import com.wafour.ads.sdk.WErrorCode;
import com.wafour.ads.sdk.interstitial.WInterstitial;

import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONObject;

import app.ads.AdType;
import app.ads.AdKind;
import app.ads.AdAutoViewListener;
import app.ads.AdCallback;
import app.ads.AdListener2;
import app.ads.DialogClickListener;
import adapters.base.AdManager;
import adapters.base.BaseAdapter;
import app.api.RetrofitClient;
import app.api.ApiService;
import common.util.JsonUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyInterstitialAdListener;
import com.google.gson.JsonObject;

import retrofit2.Call;

/**
 *  인터스티셜 광고 매니저.
 */
public class InterstitialManager
{
    /**
     * Static, so every instance shares it. showAd adds one per adapter shown and per native page,
     * preloadAd and initAd add one per AdType.none run, and showAd's modulo test on it decides
     * when the native page appears.
     */
    public static int tryCount = 0;
    /**
     * Passed unchanged to NativeAdPage.show in showAd.
     */
    public AdSize adSize = null;

    /**
     * Per instance, not static: each new manager runs the IronSource init again on its first
     * showAd, preloadAd or initAd.
     */
    public boolean ironInitialized = false;

    /**
     * Incremented before every pick in showAd. Odd values try rewardAdQueue before fullAdQueue and
     * even values the reverse, so attempt 1 prefers reward and attempt 2 prefers full.
     */
    public int showAttempts = 0;

    /**
     * The IronSource, Wad and MoPub ready callbacks append their AdType here, while showAd picks
     * from the adapter queues below.
     */
    public Queue<AdType> readyAdProviders = new LinkedList<>();

    // Unity Ads
    public String unityVideoPlacement = "video";
    public String unityRewardedPlacement = "rewardedVideo";

    // Cauly Ad
    public CaulyInterstitialAd caulyInterstitial = null;

    // Mopub
    public MoPubInterstitial mopubInterstitial = null;

    // Wad
    public WInterstitial wadInterstitial = null;

    // AdColony
    public com.adcolony.sdk.AdColonyInterstitial adColonyAd;

    /**
     * Filled lazily in showAd with the shared AdManager.instance, which is created there if
     * absent.
     */
    public AdManager adController = null;

    /**
     * showAd polls these. An adapter taken out is not put back, whether show2 succeeds or fails.
     */
    public Queue<BaseAdapter> fullAdQueue = new LinkedList<>();
    public Queue<BaseAdapter> rewardAdQueue = new LinkedList<>();

    /**
     * When an ad closes, requestAdFromServer calls secondaryCallback if set, otherwise
     * primaryCallback, and reports to the server only when neither is set.
     */
    public AdCallback primaryCallback;
    public AdCallback secondaryCallback;

    /**
     * Static, so it is shared by every instance; each use checks it for null first.
     */
    public static AdListener2 globalListener;


    public Context context = null;
    public Activity activity = null;

    public InterstitialManager(Activity activity, Context context)
    {
        this.activity = activity;
        this.context = context;
    }
    /**
     * Returns true for any non-touch call, for a native page, or after a successful show2. A touch
     * call that shows nothing returns false, after showing a toast and starting a reload.
     */
    public boolean showAd(boolean touch, AdKind adKind)
    {
        boolean result = false;

        if (adController == null) {
            if (AdManager.instance == null) {
                AdManager.instance = new AdManager();
            }
            adController = AdManager.instance;
        }
        if (!this.ironInitialized) {
            IronSource.init(activity, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.INTERSTITIAL);
            IronSource.init(activity, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.REWARDED_VIDEO);
            ironInitialized = true;
        }


        if (adController.viewListener != null) {
            adController.viewListener = null;
        }
        // Every call replaces the previous viewListener with one bound to this manager and kind.
        adController.viewListener = new AdCoordinatorListener(this, adKind) {

        };
        if (touch) {
            // 터치로 실행된 경우
            int _ad_try_count = pendingAdCount();
            int repeatCount = AppPrefs.getInstance().getRepeatPpobkkiAd(context);
            // With a repeat count of 3, tryCount values 2, 5, 8 and so on show the native page
            // instead of an adapter, and with 1 every touch call does. A repeat count of zero
            // makes the modulo throw ArithmeticException.
            if (tryCount % repeatCount == repeatCount - 1 && !activity.isFinishing()) {
                // Incremented here too, so the next call moves past the native-page slot, for
                // example from 2 to 3 when the repeat count is 3.
                ++tryCount;

                NativeAdPage nativeAdPageScreen = new NativeAdPage();
                nativeAdPageScreen.setDialogClickListener(new DialogClickListener() {
                    // A press on the page resumes a waiting secondaryCallback. Only when none is
                    // set does globalListener get the stored user info, with -1 for both numbers.
                    @Override
                    public void onDialogClick(DialogInterface dialogInterface, int which) {
                         // A screen waiting for this ad's turn continues, as after any ad.
                         if (secondaryCallback != null) {
                            secondaryCallback.onAdClosed();
                            return;
                         }
                         if (globalListener != null) {
                            JSONObject adObj = AppPrefs.getInstance().getUserInfo(context);
                            globalListener.onAdData(adObj, -1, -1);
                         }
                    }
                });
                nativeAdPageScreen.show(context, adSize);
                return true;
            }

            // Skipped when both queues were empty on entry, which falls straight through to the
            // toast and the reload.
            if (_ad_try_count > 0) {
                BaseAdapter adapter = null;
                do {
                    showAttempts++;
                    // A requested kind is tried first from its own queue. Any other kind, or an
                    // empty matching queue, leaves the choice to the parity rule below.
                    if (adKind == AdKind.full && fullAdQueue.size() > 0) {
                        adapter = fullAdQueue.poll();
                    } else {
                        adapter = null;
                    }
                    if (adKind == AdKind.reward && adapter == null && rewardAdQueue.size() > 0) {
                        adapter = rewardAdQueue.poll();
                    }
                    if (showAttempts % 2 == 0) { // 짝수
                        if(!(adapter != null)) {
                            if (fullAdQueue.size() > 0) {
                                adapter = fullAdQueue.poll();
                            }
                        }
                        if(!(adapter != null)) {
                            if (rewardAdQueue.size() > 0) {
                                adapter = rewardAdQueue.poll();
                            }
                        }
                    } else { // 홀수
                        if(!(adapter != null)) {
                            if (rewardAdQueue.size() > 0) {
                                adapter = rewardAdQueue.poll();
                            }
                        }
                        if(!(adapter != null)) {
                            if (fullAdQueue.size() > 0) {
                                adapter = fullAdQueue.poll();
                            }
                        }
                    }
                    // Reached only when both queues are empty, since the parity branch has already
                    // tried each one.
                    if(adapter == null) {
                        break;
                    }
                    // If show2 fails, the adapter has already left its queue and the loop polls
                    // the next one, so one call can use up several adapters.
                    boolean resultShow = adapter.show2();
                    ++tryCount;

                    String provider = "result_showAd : " + resultShow + ", ad_base : " + adapter.adType;
                    if (resultShow) {
                        // Reloads only once the last queued adapter has been used, so a show that
                        // leaves others queued starts no loading.
                        if (pendingAdCount() == 0) {
                            adController.loadAds(context, activity, adKind);
                        }
                        break;
                    }
                } while (true);
                // A non-null adapter here means the loop broke after a successful show2, and a
                // null one means both queues ran dry.
                if (adapter != null || pendingAdCount() != 0) {
                    result = true;
                }
                if (result) {
                    return true;
                }
            }
            if (result == false) {
                String failAlertString = "현재 참여 가능한 광고가 없습니다.\n광고를 재수신하겠습니다.\n잠시 후에 다시 시도해주세요.";

                DialogHelper.showToast(context, failAlertString, 2);
                // Reloads the requested kind after the toast, so a later touch may find adapters.
                adController.loadAds(context, activity, adKind);
            }
        }
        else {
            // 자동화 실행한 경우
            if (globalListener != null) {
                // Automated calls never show anything: they report AdType.none as not loaded and
                // start a reload.
                globalListener.onAdResult(AdType.none, false);
            }
            adController.loadAds(context, activity, adKind);
            return true;
        }
        return result;
    }



    public void preloadAd(AdType failLoadAd) {
        // Initializes both units and sets the shared flag, so showAd and initAd then skip their
        // two-unit init.
        if (!this.ironInitialized) {
            IronSource.init(activity, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.INTERSTITIAL);
            IronSource.init(activity, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.REWARDED_VIDEO);
            ironInitialized = true;
        }

        JSONObject adInfo;
        // Any exception while reading the stored ad info falls back to an empty JSONObject, so the
        // getIntOr defaults below apply: 0 for google_full_screen and 1 for the other two.
        try {
            adInfo = AppPrefs.getInstance().getJsonObjectPref(this.context, "spu.pn.user", "SPU_K_VOTE_AD_INFO");
        } catch (Exception e) {
            e.printStackTrace();
            adInfo = new JSONObject();
        }

        // Dereferences failLoadAd, so a null argument throws NullPointerException before any load
        // starts.
        failLoadAd.toString();

        // Loads start only for AdType.none; any other type starts no load.
        if (failLoadAd == AdType.none) {
            if (globalListener != null) {
                globalListener.onAdResult(AdType.none, false);
            }

            int google_full_screen= JsonUtils.getIntOr(adInfo, "google_full_screen", 0);
            int google_reward= JsonUtils.getIntOr(adInfo, "google_reward", 1);
            int unity_ads = JsonUtils.getIntOr(adInfo, "unity_ads", 1);
            if (wadInterstitial == null || !wadInterstitial.isReady()) {
                // Wad loads only while the stored SPU_K_AD_WAD_YN flag is "Y", and a missing flag
                // reads as "N".
                if (failLoadAd != AdType.wad_full && AppPrefs.getInstance().getStringPref(context, "spu.pn.sys", "SPU_K_AD_WAD_YN", "N").equals("Y")) {
                    loadWadInterstitial();
                }
            }
            // Rebuilt when absent or when canShow() returns false. The failure callback below nulls
            // the field so the next preload builds a new one.
            if (caulyInterstitial == null || !caulyInterstitial.canShow()) {
                if (failLoadAd != AdType.cauly_full) {
                    CaulyAdInfoBuilder adSettings = new CaulyAdInfoBuilder("YOUR_CAULY_APP_CODE");
                    CaulyAdInfo requestor = adSettings.build();
                    caulyInterstitial = new CaulyInterstitialAd();
                    caulyInterstitial.setAdInfo(requestor);
                    caulyInterstitial.setInterstialAdListener(new CaulyInterstitialAdListener() {
                        @Override
                        public void onFailedToReceiveInterstitialAd(CaulyInterstitialAd l, int errorCode, String message) {
                            // Detaches itself and clears the field only if the field still holds
                            // this instance, so a failure from an older request cannot null a
                            // newer interstitial.
                            l.setInterstialAdListener(null);
                            if (caulyInterstitial == l) {
                                caulyInterstitial = null;
                            }
                        }
                    });
                    if (caulyInterstitial != null && activity != null)
                        caulyInterstitial.requestInterstitialAd(activity);
                }
            }
            boolean isUnityReady = UnityAds.isReady(unityVideoPlacement);
            isUnityReady = UnityAds.isReady(unityRewardedPlacement);

            // Builds and loads a new MoPub interstitial only when no ready one exists.
            loadMopubInterstitial();

            if (failLoadAd == AdType.none) {
                ++tryCount;
            }
            String log = "_txtAd initAd, _ad_try_count : " + tryCount + ", unity_ads : " + unity_ads + ", google_full_screen : " + google_full_screen + ", google_reward : " + google_reward + ", " + "failLoadAd : " + failLoadAd;
            return;
        }

        pendingAdCount();
    }
    public int fullQueueSize()
    {
        int size = 0;
        size += fullAdQueue.size();
        return size;
    }
    public int rewardQueueSize()
    {
        int size = 0;
        size += rewardAdQueue.size();
        return size;
    }
    /**
     * Does the same loading as preloadAd, plus the AdColony setup and the IronSource listener. Here
     * MoPub loads before the block that builds caulyInterstitial.
     */
    public void initAd(AdType failLoadAd)
    {
        // Runs on every call, before the failLoadAd check, so each call configures AdColony and
        // requests a new interstitial, with a fresh options object handed to AdColonyListener.
        AdColonyAppOptions appOptions = new AdColonyAppOptions();
        appOptions.setOption("user_id", "unique_user_id");
        appOptions.setOption("keep_screen_on", true);
        AdColony.configure(activity, appOptions, "YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_ID");
        final AdColonyAdOptions adObject = new AdColonyAdOptions();
        AdColony.requestInterstitial("YOUR_ADCOLONY_ZONE_ID", new AdColonyListener(this, adObject), adObject);

        if (!this.ironInitialized) {
            IronSource.init(activity, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.INTERSTITIAL);
            IronSource.init(activity, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.REWARDED_VIDEO);
            ironInitialized = true;
        }

        JSONObject adInfo;
        try {
            adInfo = AppPrefs.getInstance().getJsonObjectPref(this.context, "spu.pn.user", "SPU_K_VOTE_AD_INFO");
        } catch (Exception e) {
            e.printStackTrace();
            adInfo = new JSONObject();
        }

        failLoadAd.toString();

        if (failLoadAd == AdType.none) {
            if (globalListener != null) {
                globalListener.onAdResult(AdType.none, false);
            }

            int google_full_screen= JsonUtils.getIntOr(adInfo, "google_full_screen", 0);
            int google_reward= JsonUtils.getIntOr(adInfo, "google_reward", 1);
            int unity_ads = JsonUtils.getIntOr(adInfo, "unity_ads", 1);
            if (wadInterstitial == null || !wadInterstitial.isReady()) {
                if (failLoadAd != AdType.wad_full && AppPrefs.getInstance().getStringPref(context, "spu.pn.sys", "SPU_K_AD_WAD_YN", "N").equals("Y")) {
                    loadWadInterstitial();
                }
            }
            loadMopubInterstitial();
            if (caulyInterstitial == null || !caulyInterstitial.canShow()) {
                if (failLoadAd != AdType.cauly_full) {
                    CaulyAdInfoBuilder adSettings = new CaulyAdInfoBuilder("YOUR_CAULY_APP_CODE");
                    CaulyAdInfo requestor = adSettings.build();
                    caulyInterstitial = new CaulyInterstitialAd();
                    caulyInterstitial.setAdInfo(requestor);
                    caulyInterstitial.setInterstialAdListener(new CaulyInterstitialAdListener() {
                        @Override
                        public void onFailedToReceiveInterstitialAd(CaulyInterstitialAd l, int errorCode, String message) {
                            l.setInterstialAdListener(null);
                            if (caulyInterstitial == l) {
                                caulyInterstitial = null;
                            }
                        }
                    });
                    if (caulyInterstitial != null && activity != null)
                        caulyInterstitial.requestInterstitialAd(activity);
                }
            }
            boolean isUnityReady = UnityAds.isReady(unityVideoPlacement);
            isUnityReady = UnityAds.isReady(unityRewardedPlacement);
            // Installed only on the AdType.none path. A ready ad adds iron_full to
            // readyAdProviders, and a closed one goes through requestAdFromServer as iron_full.
            IronSource.setInterstitialListener( new InterstitialListener() {
                @Override
                public void onInterstitialAdReady() {
                    readyAdProviders.offer(AdType.iron_full);
                }
                @Override
                public void onInterstitialAdOpened() {
                }
                @Override
                public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                }
                @Override
                public void onInterstitialAdClicked() {
                }
                @Override
                public void onInterstitialAdClosed() {
                    AdType adObj = AdType.iron_full;
                    requestAdFromServer(InterstitialManager.this, "iron_full");
                }
                @Override
                public void onInterstitialAdShowSucceeded() {
                }
                @Override
                public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                }
            });



            if (failLoadAd == AdType.none) {
                ++tryCount;
            }
            String log = "_txtAd initAd, _ad_try_count : " + tryCount + ", unity_ads : " + unity_ads + ", google_full_screen : " + google_full_screen + ", google_reward : " + google_reward + ", " + "failLoadAd : " + failLoadAd;
            return;
        }

        pendingAdCount();
    }
    /**
     * Destroys any previous Wad interstitial, even a ready one, before building and loading a new
     * one, which is why preloadAd and initAd check isReady before calling.
     */
    public final void loadWadInterstitial() {
        if (wadInterstitial != null) {
            wadInterstitial.destroy();
        }

        wadInterstitial = new WInterstitial(activity, "YOUR_WAD_ID_1", "YOUR_WAD_ID_2");
        wadInterstitial.setTesting(false);
        wadInterstitial.setInterstitialAdListener(null);
        wadInterstitial.setInterstitialAdListener(new WInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialClicked(WInterstitial wInterstitial) {
            }
            @Override
            public void onInterstitialShown(WInterstitial wInterstitial) {
            }
            @Override
            public void onInterstitialDismissed(WInterstitial wInterstitial) {
                // After a dismissal the ad is destroyed and the field cleared, then
                // initAd(AdType.none) restarts every provider's load, including a new Wad one when
                // enabled, before the view is reported.
                if (wadInterstitial != null) {
                    wadInterstitial.destroy();
                }
                wadInterstitial = null;
                initAd(AdType.none);
                requestAdFromServer(InterstitialManager.this, "wad_full");
            }
            @Override
            public void onInterstitialFailed(WInterstitial wInterstitial, WErrorCode wErrorCode) {
                wErrorCode.toString();

                // A failure also clears the field, so the next preloadAd or initAd sees it as
                // absent and retries.
                if (wadInterstitial != null) {
                    wadInterstitial.destroy();
                }
                wadInterstitial = null;
            }
            @Override
            public void onInterstitialLoaded(WInterstitial wInterstitial) {
                // Unlike the IronSource and MoPub ready callbacks, this one also tells
                // globalListener that wad_full loaded.
                readyAdProviders.offer(AdType.wad_full);
                if (globalListener != null) {
                    globalListener.onAdResult(AdType.wad_full, true);
                }
            }
        });
        wadInterstitial.load();
    }

    public final void loadMopubInterstitial() {
        try {
            // A ready interstitial is kept. Otherwise the old one is destroyed only when it still
            // has a listener, and a new one is built and loaded.
            if (mopubInterstitial == null || !mopubInterstitial.isReady()) {
                if (mopubInterstitial != null && mopubInterstitial.getInterstitialAdListener() != null) {
                    mopubInterstitial.setInterstitialAdListener(null);
                    mopubInterstitial.destroy();
                }
                mopubInterstitial = new MoPubInterstitial(activity, "YOUR_MOPUB_AD_UNIT_ID");
                mopubInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded(MoPubInterstitial mopubInterstitial) {
                        readyAdProviders.offer(AdType.mopub_full);
                    }
                    @Override
                    public void onInterstitialFailed(MoPubInterstitial mopubInterstitial, MoPubErrorCode moPubErrorCode) {
                    }
                    @Override
                    public void onInterstitialShown(MoPubInterstitial mopubInterstitial) {
                    }
                    @Override
                    public void onInterstitialClicked(MoPubInterstitial mopubInterstitial) {
                    }
                    @Override
                    public void onInterstitialDismissed(MoPubInterstitial mopubInterstitial) {
                        AdType adObj = AdType.mopub_full;
                        requestAdFromServer(InterstitialManager.this, "mopub_full");
                    }
                });
                mopubInterstitial.load();
            }
        } catch (Exception e) {
            // Any exception from building or loading is printed here and not rethrown, so
            // preloadAd and initAd carry on with the other providers.
            e.printStackTrace();
        }

    }

    /**
     * Total adapters in both queues. showAd uses it to decide whether anything is available and
     * whether to reload after a show.
     */
    public int pendingAdCount()
    {
        int size = 0;
        size += fullAdQueue.size();
        size += rewardAdQueue.size();
        return size;
    }


    /**
     * Does nothing when AppUtils.isFastClick() returns true. Otherwise it takes exactly one path:
     * secondaryCallback.onAdClosed, else primaryCallback.onAdClosed, else an asynchronous
     * putVoteTicketAdPoint call.
     */
    public static void requestAdFromServer(InterstitialManager manager, String adName2) {
        if(!AppUtils.isFastClick()) {
            if(manager.secondaryCallback != null) {
                manager.secondaryCallback.onAdClosed();
            } else if(manager.primaryCallback != null) {
                manager.primaryCallback.onAdClosed();
            } else {
                ApiService api =
                RetrofitClient.createRetrofit().create(ApiService.class);
                String enc_user_no = AppPrefs.getInstance().getUserNoEnc(manager.context);
                // Sent as "Y" only when the user holds a booster item, otherwise as "N".
                String includeBooster = "N";
                if(AppPrefs.getInstance().getIsHaveBoosterItem(manager.context)){
                    includeBooster = "Y";
                }
                String device_id = AppPrefs.getInstance().getAndroidId(manager.context);
                Call<JsonObject> call = api.putVoteTicketAdPoint(enc_user_no, adName2, includeBooster, device_id);
                // enqueue returns at once, and the response arrives later at TicketAdHandler,
                // which also gets call.toString().
                call.enqueue(new TicketAdHandler(manager, manager.context, call.toString()));
            }
        }
    }

    /**
     * AdManager's view listener: the manager whose queues receive ready adapters, and the kind
     * that a reload asks for.
     */
    public static class AdCoordinatorListener implements AdAutoViewListener {
        public InterstitialManager manager;
        public AdKind specialAdKind;

        public AdCoordinatorListener(InterstitialManager manager, AdKind specialAdKind) {
            this.manager = manager;
            this.specialAdKind = specialAdKind;
        }
    }
}
