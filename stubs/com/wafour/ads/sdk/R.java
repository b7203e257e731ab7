/*
 * Stand-in for the Wafour ads SDK's generated resource class: in a merged Android build a library's R ids take the
 * app's values, so the one id the app reads (BoardListFragment's write dialog) points at the app's own id.
 */
package com.wafour.ads.sdk;

public final class R {
    public static final class id {
        public static final int scrollView = com.solvira.mytrot_dongwon.R.id.scrollView;
    }
}
