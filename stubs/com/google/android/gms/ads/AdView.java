package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for AdMob's banner view: loadAd "fills" it at once on the main looper (loaded becomes
 * true) unless MobileAds.failLoads is set. Nothing is drawn and nothing is fetched.
 */
public class AdView extends FrameLayout {
    public String adUnitId;
    public AdSize adSize;
    public boolean loaded = false;
    public int loadCount = 0;

    public AdView(Context context) { super(context); }

    public AdView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }

    public void loadAd(AdRequest request) {
        loadCount++;
        MobileAds.post(new Runnable() {
            @Override public void run() { loaded = !MobileAds.failLoads; }
        });
    }
}
