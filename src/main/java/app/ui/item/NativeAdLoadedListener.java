/*
 * Displays a loaded native ad in the item's template view. It makes the view visible, builds a
 * style with a white main background, applies that style and then hands the ad to the template.
 */
package app.ui.item;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.solvira.mytrot_dongwon.widget.ItemNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;

public class NativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public final ItemNativeAd ad;

    public NativeAdLoadedListener(ItemNativeAd ad) {
        this.ad = ad;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        boolean isLoading = ad.adLoader.isLoading();

        // Every delivered ad is shown; a later ad replaces the one shown before.
        if (unifiedNativeAd != null) {
            ad.adView.setVisibility(View.VISIBLE);
        } else {
            return;
        }

        // The styles are applied before the ad is set. An exception from either step is printed
        // and swallowed, which leaves the already-visible view in whatever state it had reached.
        try {
            // Style the Google ad with ColorDrawables.
            ColorDrawable backgroundColor = new ColorDrawable();
            backgroundColor.setColor(ad.getContext().getResources().getColor(android.R.color.white));

            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(backgroundColor).build();

            ad.adView.setStyles(styles);
            ad.adView.setNativeAd(unifiedNativeAd);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
