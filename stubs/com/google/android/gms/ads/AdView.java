package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for AdMob's banner view: loadAd "fills" it at once on the main looper (loaded becomes
 * true) unless MobileAds.failLoads is set, and then shows a plain labelled box of its AdSize
 * (50 dp high when none is set). Nothing is fetched.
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

    public void destroy() { removeAllViews(); }

    public void loadAd(AdRequest request) {
        loadCount++;
        MobileAds.post(new Runnable() {
            @Override public void run() {
                loaded = !MobileAds.failLoads;
                if (!loaded) return;
                removeAllViews();
                TextView box = new TextView(getContext());
                box.setText(adSize == null ? "Ad banner" : "Ad banner " + adSize.width + "x" + adSize.height);
                box.setGravity(Gravity.CENTER);
                box.setTextColor(Color.rgb(0x33, 0x33, 0x33));
                box.setBackgroundColor(Color.rgb(0xFF, 0xE0, 0x82));
                int height = (int) ((adSize == null ? 50 : adSize.height) * getResources().getDisplayMetrics().density);
                addView(box, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
            }
        });
    }
}
