package com.fsn.cauly;

/** Stand-in for Cauly's interstitial listener; a listener overrides the events it needs. */
public interface CaulyInterstitialAdListener {
    default void onReceiveInterstitialAd(CaulyInterstitialAd ad, boolean isChargeableAd) {}
    default void onFailedToReceiveInterstitialAd(CaulyInterstitialAd ad, int errorCode, String errorMsg) {}
    default void onClosedInterstitialAd(CaulyInterstitialAd ad) {}
    default void onLeaveInterstitialAd(CaulyInterstitialAd ad) {}
}
