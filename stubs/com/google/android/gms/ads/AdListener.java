package com.google.android.gms.ads;

/** Stand-in for AdMob's (pre-20) interstitial listener. */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {}
    public void onAdLoaded() {}
    public void onAdClosed() {}
    public void onAdClicked() {}
    public void onAdLeftApplication() {}
    public void onAdOpened() {}
}
