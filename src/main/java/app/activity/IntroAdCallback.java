/*
 * Full-screen ad callback for the intro screen. Showing the ad sets registered; dismissal sets
 * adShown and launches the next screen when the push is handled or registered is set, so a shown
 * ad always leads on.
 */
package app.activity;

import com.solvira.mytrot_dongwon.atv.AtvIntro;
import com.google.android.gms.ads.FullScreenContentCallback;

public class IntroAdCallback extends FullScreenContentCallback {
    public final AtvIntro intro;

    public IntroAdCallback(AtvIntro intro) {
        this.intro = intro;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        this.intro.adShown = true;
        if (this.intro.pushHandled || this.intro.registered) {
            AtvIntro.launchNextScreen(this.intro);
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        AtvIntro.getLogTag();
        this.intro.registered = true;
    }
}
