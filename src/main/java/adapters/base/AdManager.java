/*
 * Picks ad networks in turn from a round-robin queue of AdType values, creates the matching
 * BaseAdapter, and wires its results back to InterstitialManager. The queue starts in a built-in
 * order. On the first loadAds call it may be cut to reward-only types or replaced by sequences
 * stored in AppPrefs. Each loadAds call rotates one type and loads its adapter; on failure or a
 * type mismatch it calls itself again until failCount reaches the queue size. Ready adapters go
 * into the manager's reward or full queues, which requires viewListener to be an
 * InterstitialManager.AdCoordinatorListener.
 */
package adapters.base;

import android.app.Activity;
import android.content.Context;

import common.util.JsonUtils;
import adapters.AdMobInterstitialAdapter;
import adapters.AdMobRewardedAdapter;
import adapters.AdMobRewardedInterstitialAdapter;
import adapters.ActivityInterstitialAdapter;
import adapters.AdColonyInterstitialAdapter;
import adapters.FacebookInterstitialAdapter;
import adapters.IronSourceInterstitialAdapter;
import adapters.MoPubAdapter;
import adapters.UnityAdsAdapter;
import adapters.VungleAdapter;
import adapters.WadAdapter;
import app.ads.AdAutoViewListener;
import app.ads.AdKind;
import app.ads.AdListener2;
import app.ads.AdMarker;
import app.ads.AdType;
import app.util.AppPrefs;
import app.util.InterstitialManager;

import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdManager {

	/**
	 * The constructor is public too, but initialized is static, so queue set-up from preferences
	 * runs once per process, for whichever instance calls loadAds first.
	 */
	public static AdManager instance = new AdManager();
	public static boolean initialized = false;
	public AdAutoViewListener viewListener = null;

	// ad queue
	public Queue<AdType> adQueue;
	/**
	 * Consecutive failures in the current pass, compared with adQueue.size() so retrying stops
	 * after one pass through every queued type.
	 */
	public int failCount = 0;
	/**
	 * Holds the adapter from the latest loadAds call; each call replaces it, so earlier adapters
	 * live on only through the InterstitialManager queues.
	 */
	public BaseAdapter currentAd = null;

	/**
	 * Default rotation order, used unless loadAds replaces it on its first call.
	 */
	public AdManager() {
		adQueue = new LinkedList<>();
		adQueue.offer(AdType.cauly_full);
		adQueue.offer(AdType.wad_full);
		adQueue.offer(AdType.g_reward_full);
		adQueue.offer(AdType.adcolony_full);
		adQueue.offer(AdType.facebook_full);
		adQueue.offer(AdType.iron_full);
		adQueue.offer(AdType.g_full_screen);
		adQueue.offer(AdType.unityAds_full);
		adQueue.offer(AdType.mopub_full);
		adQueue.offer(AdType.vungle_reward);
		adQueue.offer(AdType.g_reward);
	}

	public void loadAds(final Context context, final Activity activity, final AdKind adKind) {

		if(!initialized) {
			// without full-screen ads only reward ads are used
			if(!AppPrefs.getInstance().getUseAdFullScreen(context).equals("Y")) {
				// Replaces the whole queue, so with full-screen off the rotation becomes
				// [g_reward, g_reward_full, unityAds_full].
				adQueue.clear();
				adQueue.offer(AdType.g_reward);
				adQueue.offer(AdType.g_reward_full);
				adQueue.offer(AdType.unityAds_full);
			}

			JSONArray arr_full = new JSONArray();
			try {
				// A failed read leaves the empty array in place, which keeps the current queue.
				arr_full = AppPrefs.getInstance().getJsonArrayPref(context, "spu.pn.sys", "SPU_K_AD_SEQ_FULL_ARRAY");
			} catch (Exception e) {
				e.printStackTrace();
			}
			JSONArray arr_reward = new JSONArray();
			try {
				arr_reward = AppPrefs.getInstance().getJsonArrayPref(context, "spu.pn.sys", "SPU_K_AD_SEQ_REWARD_ARRAY");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The stored sequences replace the queue only when both arrays are non-empty; if
			// either is missing or empty, the queue set above stays.
			if( arr_full!=null && arr_full.length()>0 && arr_reward!=null && arr_reward.length()>0) {

				adQueue.clear();
				// full-screen ads only when they are enabled
				if(AppPrefs.getInstance().getUseAdFullScreen(context).equals("Y")) {
					// Entries keep array order. Names parseAdType does not know map to none and
					// are dropped, and a name listed twice appears twice in the rotation.
					for (int i = 0; i < arr_full.length(); i++) {
						JSONObject job_data = JsonUtils.getJsonObject(arr_full, i);
						JsonUtils.getString(job_data, "seq");
						String adName = JsonUtils.getString(job_data, "ad_name");
						AdType enumAd = parseAdType(adName);
						if(enumAd!=AdType.none) {
							adQueue.offer(enumAd);
						}
					}
				}

				// Reward entries are added after full entries whatever the full-screen setting, so
				// with full-screen off only these remain.
				for( int i=0 ; i<arr_reward.length() ; i++ ) {
					JSONObject job_data = JsonUtils.getJsonObject(arr_reward, i);
					JsonUtils.getString(job_data, "seq");
					String adName = JsonUtils.getString(job_data, "ad_name");
					AdType enumAd = parseAdType(adName);
					if(enumAd!=AdType.none) {
						adQueue.offer(enumAd);
					}
				}
			}
			initialized = true;
		}

		// Round-robin: the head moves to the tail. For example, [A, B, C] picks A and leaves [B,
		// C, A]. An empty queue has nothing to load.
		AdType enumAd = adQueue.poll();
		if (enumAd == null) return;
		adQueue.offer(enumAd);

		enumAd.name();
		adKind.name();

		// AdKind.none accepts any type. If the type does not match adKind, currentAd stays null
		// and it counts as a failure, so the next queued type is tried.
		if( enumAd==AdType.g_full_screen && (adKind == AdKind.none || adKind ==AdKind.full) ) {
			currentAd = new AdMobInterstitialAdapter();
		}
		else if( enumAd==AdType.g_reward && (adKind == AdKind.none || adKind ==AdKind.reward) ) {
			currentAd = new AdMobRewardedAdapter();
			currentAd.rewarded = true;
		}
		else if( enumAd==AdType.g_reward_full && (adKind == AdKind.none || adKind ==AdKind.reward) ) {
			currentAd = new AdMobRewardedInterstitialAdapter();
			currentAd.rewarded = true;
		}
		else if( enumAd==AdType.cauly_full && (adKind == AdKind.none || adKind ==AdKind.full) ) {
			currentAd = new ActivityInterstitialAdapter();
		}
		else if( enumAd==AdType.wad_full && (adKind == AdKind.none || adKind ==AdKind.full) ) {
			currentAd = new WadAdapter();
		}
		else if( enumAd==AdType.facebook_full && (adKind == AdKind.none || adKind ==AdKind.full) ) {
			currentAd = new FacebookInterstitialAdapter();
		}
		else if(( enumAd==AdType.unityAds_full || enumAd==AdType.unityAds_reward ) && (adKind == AdKind.none || adKind ==AdKind.reward) ) {
			currentAd = new UnityAdsAdapter();
			currentAd.rewarded = true;
		}
		else if( enumAd==AdType.iron_full && (adKind == AdKind.none || adKind ==AdKind.full) ) {
			currentAd = new IronSourceInterstitialAdapter();
		}
		else if( enumAd==AdType.mopub_full && (adKind == AdKind.none || adKind ==AdKind.full) ) {
			currentAd = new MoPubAdapter();
		}
		else if( enumAd==AdType.adcolony_full && (adKind == AdKind.none || adKind ==AdKind.full) ) {
			currentAd = new AdColonyInterstitialAdapter();
		}
		else if( enumAd==AdType.vungle_reward && (adKind == AdKind.none || adKind ==AdKind.reward) ) {
			currentAd = new VungleAdapter();
			currentAd.rewarded = true;
		}
		else {
			currentAd = null;
		}

		// A mismatch counts like a failed load. For example, with adKind full and the default
		// queue, reaching g_reward bumps failCount and tries the next type at once.
		if( currentAd == null ) {
			if(++failCount >= adQueue.size()) {
				failCount = 0;
			}
			else {
				loadAds(context, activity, adKind);
			}
			return;
		} else {
			// Adapters read these fields in load(), so they must be set before load() is called.
			currentAd.adType = enumAd;
			currentAd.context = context;
			currentAd.activity = activity;
		}

		currentAd.listener = null;
		// Each adapter gets its own AdMarker that closes over this call's context, activity and
		// adKind, so retries keep the same kind.
		currentAd.listener = new AdMarker() {
			@Override
			public void onInitComplete(AdType enumAd, BaseAdapter adapter) {
				failCount = 0;
				if( viewListener != null ) {
					// InterstitialManager.showAd sets an InterstitialManager.AdCoordinatorListener.
					InterstitialManager.AdCoordinatorListener listener = (InterstitialManager.AdCoordinatorListener) viewListener;

					// The rewarded flag set at creation decides which InterstitialManager queue
					// holds the ready adapter.
					if (adapter.rewarded) {
						listener.manager.rewardAdQueue.add(adapter);
					}
					else {
						listener.manager.fullAdQueue.add(adapter);
					}

					AdListener2 globalListener = InterstitialManager.globalListener;
					if (globalListener != null) {
						// Reports the loaded type and whether any ad is now pending.
						globalListener.onAdResult(adapter.adType, listener.manager.pendingAdCount() > 0);
					}

					// When nothing is pending even after the add, another load starts through the
					// manager's controller with the listener's specialAdKind.
					if( listener.manager.pendingAdCount() == 0 ) {
						listener.manager.adController.loadAds(listener.manager.context, listener.manager.activity, listener.specialAdKind);
					}
				}
				if (adKind!=AdKind.none) {
					if((adKind==AdKind.reward && adapter.rewarded) || adKind==AdKind.full) {
						if(adapter.rewarded) {
						}
					}
				}
			}

			@Override
			public void onShowAndClose(AdType enumAd) {
				if( viewListener !=null ) {
					InterstitialManager.AdCoordinatorListener listener = (InterstitialManager.AdCoordinatorListener) viewListener;
					// A close triggers a server request keyed by the type's name.
					InterstitialManager.requestAdFromServer(listener.manager, enumAd.name());
				}
			}

			@Override
			public void onInitFail(AdType enumAd) {
				// failCount is reset here and on success. With 11 queued types, the 11th
				// consecutive failure stops retrying and resets it to 0.
				failCount++;
				// move on to the next network until every queued one has failed
				if(failCount>=adQueue.size()) {
					failCount = 0;
				}
				else {
					loadAds(context, activity, adKind);
				}
			}
		};

		enumAd.name();
		// load() may report synchronously, as UnityAdsAdapter does, so onInitFail can recurse into
		// loadAds before this call returns.
		currentAd.load();
		enumAd.name();
		try {
			// Blocks the calling thread for 100 ms after every load, including each recursive
			// retry.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps the names stored in the sequence preferences to AdType. Both iron_full and iron_reward
	 * map to iron_full, and any other name gives none, which loadAds skips.
	 */
	public AdType parseAdType(String adName) {
		if(adName.equals("g_full_screen")) {
			return  AdType.g_full_screen;
		}
		if(adName.equals("g_reward")) {
			return AdType.g_reward;
		}
		if(adName.equals("g_reward_full")) {
			return AdType.g_reward_full;
		}
		if(adName.equals("unityAds_full")) {
			return AdType.unityAds_full;
		}
		if(adName.equals("unityAds_reward")) {
			return AdType.unityAds_reward;
		}
		if(adName.equals("cauly_full")) {
			return AdType.cauly_full;
		}
		if(adName.equals("vungle_reward")) {
			return AdType.vungle_reward;
		}
		if(adName.equals("wad_full")) {
			return AdType.wad_full;
		}
		if(adName.equals("iron_full") || adName.equals("iron_reward")) {
			return AdType.iron_full;
		}
		if(adName.equals("mopub_full")) {
			return AdType.mopub_full;
		}
		if(adName.equals("adcolony_full")) {
			return AdType.adcolony_full;
		}
		if(adName.equals("facebook_full")) {
			return AdType.facebook_full;
		}
		return AdType.none;
	}
}
