/*
 * Receives the ads SDK's initialization-complete callback and holds the native ad item it was
 * created for; the callback body takes no action on that item.
 */
package app.ui.item;

import com.solvira.mytrot_dongwon.widget.ItemNativeAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AdInitListener implements OnInitializationCompleteListener {
    public final ItemNativeAd ad;

    public AdInitListener(ItemNativeAd ad) {
        this.ad = ad;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {

    }
}
