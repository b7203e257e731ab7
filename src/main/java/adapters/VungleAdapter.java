package adapters;

import c.n.a.v;
import c.n.a.y;
import c.n.a.k1.a_2;

import com.vungle.warren.AdConfig;
import com.vungle.warren.Vungle;

import adapters.base.BaseAdapter;

/**
 * Vungle adapter for a single fixed placement.
 */
public class VungleAdapter extends BaseAdapter {

    @Override
    public void load() {

        // Before the SDK is initialized, load() returns with no callback, so AdManager hears
        // neither success nor failure.
        if( Vungle.isInitialized() ) {

            Vungle.loadAd("CHANWON_REWARD-4994244", new v() {

                @Override
                public void a(String arg0) {
                    if(listener!=null) { listener.onInitComplete(adType,VungleAdapter.this); }
                }

                @Override
                public void a(String arg0, a_2 arg1) {

                    arg1.toString();
                    if(listener!=null) {
                        listener.onInitFail(adType);
                    }
                }

            });
        }
    }

    @Override
    public boolean show2() {

        // A new config is built for each play.
        final AdConfig adConfig = new AdConfig();
        adConfig.d = 0;
        adConfig.a = adConfig.a | 1 | 2;

        // If the placement cannot play, false is returned and nothing is shown.
        if( Vungle.canPlayAd("CHANWON_REWARD-4994244") ) {

            Vungle.playAd("CHANWON_REWARD-4994244", adConfig, new y() {

                @Override
                public void a(String arg0, boolean arg1, boolean arg2) {
                    // onShowAndClose is reported both from here and from g(String).
                    if(listener!=null) { listener.onShowAndClose(adType); }
                }

                @Override
                public void c(String arg0) {
                }

                @Override
                public void a(String arg0) {
                }

                @Override
                public void e(String arg0) {
                }

                @Override
                public void f(String arg0) {
                }

                @Override
                public void g(String placementID) {
                    if(listener!=null) {
                        listener.onShowAndClose(adType);
                    }
                }

                @Override
                public void a(String arg0, a_2 arg1) {

                    String msg = "_txtAd, Vungle, onError, id " + arg0 + ", exception : " + arg1;

                }

                @Override
                public void b(String arg0) {
                }

                @Override
                public void d(String arg0) {
                }
            });
            // True means play was requested, not that it finished.
            return true;
        }
        return false;
    }
}
