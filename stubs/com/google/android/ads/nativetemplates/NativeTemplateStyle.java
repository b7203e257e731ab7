package com.google.android.ads.nativetemplates;

import android.graphics.drawable.ColorDrawable;

/** Stand-in for the native-templates style (Google's sample module): only the main background. */
public class NativeTemplateStyle {
    public final ColorDrawable mainBackgroundColor;

    NativeTemplateStyle(ColorDrawable mainBackgroundColor) { this.mainBackgroundColor = mainBackgroundColor; }

    public ColorDrawable getMainBackgroundColor() { return mainBackgroundColor; }

    public static class Builder {
        ColorDrawable mainBackgroundColor;

        public Builder withMainBackgroundColor(ColorDrawable color) { mainBackgroundColor = color; return this; }

        public NativeTemplateStyle build() { return new NativeTemplateStyle(mainBackgroundColor); }
    }
}
