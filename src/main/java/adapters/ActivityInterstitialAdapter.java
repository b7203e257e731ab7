package adapters;

import android.app.Activity;

import adapters.base.BaseAdapter;

import c.e.a.l;
import c.e.a.m;
import c.e.a.n;

public class ActivityInterstitialAdapter extends BaseAdapter {

    public Activity activity2 = null;
    /**
     * Static, so every adapter instance shares this one interstitial.
     */
    public static l activeInterstitial = null;

    @Override
    public void load() {
        try {

            // If the shared interstitial already reports b() true, load returns without any
            // listener call.
            if (activeInterstitial != null && activeInterstitial.b()) {
                return;
            }

            // Otherwise the old one is released with c() before a new one takes its place.
            if (activeInterstitial != null) {
                activeInterstitial.c();
                activeInterstitial = null;
            }

            c.e.a.j_2 config = new c.e.a.j_2( "YOUR_INTERSTITIAL_UNIT_ID" );
            c.e.a.i_2 request = new c.e.a.i_2(config);
            activeInterstitial = new l();
            activeInterstitial.a = request;
            activeInterstitial.b = new m() {
                @Override
                public void a(l interstitial, int watchedTime, String extraData) {

                    // Clearing the static field on close lets the next load build a fresh
                    // interstitial.
                    activeInterstitial.b = null;
                    activeInterstitial = null;

                    if( null != listener )
                        listener.onClosed(adType);
                }
            };

            if( activeInterstitial != null && activity != null ) {
                // Records the activity used for loading, because show2 only shows when the current
                // activity equals it.
                activity2 = activity;
                activeInterstitial.a(activity);
            }

        } catch (Exception e) {
            e.printStackTrace();
            String message = e.toString();
        }
    }

    @Override
    public boolean show2() {

        if( activeInterstitial != null ) {
            if (activeInterstitial.b() && activity2.equals(activity) ) {
                l interstitial = activeInterstitial;
                if (interstitial.c_4 != null) {
                    n.a(n.b_2.Debug, "Interstitial - show");
                    interstitial.c_4.a(7, null, null);
                }
                return true;
            }
        }

        return false;
    }
}
