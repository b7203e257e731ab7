// Stand-in for the Coupang Partners ad link (an ad service, not rebuilt): AtvMore puts the snippet
// returned here inside "<html><center>...</center></html>" and loads it into its ad WebView.
// It returns a plain placeholder banner; no network.
package com.core.app.util;

public class AdLinkUtils {
    public static String getLink() {
        return "<div style='padding:8px;border:1px solid #cccccc;color:#333333'>AD</div>";
    }
}
