/*
 * Reports whether a Unity Ads placement is ready, shows it, and maps its finish state back to the
 * AdMarker listener. load() picks the placement name from adType and reports success or failure at
 * once. show2() registers the inner listener and then plays the placement, so finish events reach
 * AdManager.
 */
package adapters;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import adapters.base.BaseAdapter;
import app.ads.AdType;

public class UnityAdsAdapter extends BaseAdapter {

    /**
     * Placement name passed to isReady and show; it stays "video" unless adType is
     * unityAds_reward.
     */
    public String videoType = "video";
    public UnityAdsListener listener2 = new UnityAdsListener();

    @Override
    public void load() {

        try
        {
            if(adType== AdType.unityAds_full) {
                videoType = "video";
            }
            if(adType== AdType.unityAds_reward) {
                videoType = "rewardedVideo";
            }

            // Without a listener there is nobody to report readiness to, so the readiness check is
            // skipped.
            if( listener == null ) {
                return;
            }

            // Unity Ads loads on its own; only report whether the placement is ready
            if(UnityAds.isReady(videoType)) {
                listener.onInitComplete(adType, this);
            } else {
                listener.onInitFail(adType);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean show2() {

        // Removing before adding keeps repeated show2 calls from stacking duplicate registrations
        // of the same listener in the SDK.
        if( listener2!=null ) {
            UnityAds.removeListener(listener2);
        }
        if( listener2 == null ) {
            listener2 = new UnityAdsListener();
        }

        if( listener2!=null ) {
            UnityAds.removeListener(listener2);
            UnityAds.addListener(listener2);
        }

        if(UnityAds.isReady(videoType))
        {
            UnityAds.show(activity, videoType);
            return true ;
        }
        return false;
    }


    public class UnityAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError arg0, String arg1) {

            arg0.toString();
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {

            // Completed and skipped both count as a close. An error after show is reported as a
            // load failure, which makes AdManager try the next network, and any other state
            // reports nothing.
            if( finishState.equals(UnityAds.FinishState.COMPLETED) ) {
                listener.onShowAndClose(adType);
            } else if( finishState.equals(UnityAds.FinishState.SKIPPED) ) {
                listener.onShowAndClose(adType);
            } else if( finishState.equals(UnityAds.FinishState.ERROR) ) {
                listener.onInitFail(adType);
            }
        }

        @Override
        public void onUnityAdsReady(String arg0) { }

        @Override
        public void onUnityAdsStart(String arg0) { }
    }
}
