package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Stand-in for the native-templates TemplateView (Google's sample module): shows the bound ad's
 * headline on the style's background.
 */
public class TemplateView extends FrameLayout {
    public UnifiedNativeAd nativeAd;
    public NativeTemplateStyle styles;
    public final TextView headlineView;

    public TemplateView(Context context) { this(context, null); }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headlineView = new TextView(context);
        addView(headlineView);
    }

    public void setStyles(NativeTemplateStyle styles) {
        this.styles = styles;
        if (styles != null && styles.getMainBackgroundColor() != null) setBackground(styles.getMainBackgroundColor());
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
        // A null ad clears the text here, but the sample's setNativeAd reads the ad without a null
        // check and throws.
        headlineView.setText(nativeAd == null ? "" : nativeAd.getHeadline());
    }
}
