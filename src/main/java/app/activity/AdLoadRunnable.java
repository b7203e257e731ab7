/*
 * Runs the intro's ad step. When attendance is checked, it either shows a ready app-open ad with a
 * callback that reports back to the intro, or starts loading one with the manager as the load
 * callback. In every case it then starts a five-second intro timer that ticks each second, and the
 * timer's finish decides the next screen.
 */
package app.activity;

import app.util.AppOpenAdCallback;
import app.util.AppOpenAdManager;

import com.solvira.mytrot_dongwon.atv.AtvIntro;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class AdLoadRunnable implements Runnable {

    private final AtvIntro intro;

    public AdLoadRunnable(AtvIntro introRef) {
        intro = introRef;
    }

    @Override
    public void run() {
        AtvIntro intro = this.intro;
        // 앱 오프닝 광고: 준비되어 있으면 표시, 아니면 로드
        if (intro.attendChecked) {
            AppOpenAdManager manager = intro.adManager;
            IntroAdCallback listener = new IntroAdCallback(intro);
            // Nothing is requested while a load is already in flight, so repeated runs don't stack
            // loads.
            if (!manager.isLoading) {
                if (!manager.isAdAvailable()) {
                    if (!manager.isAdAvailable()) {
                        AppOpenAd.load(manager.application, manager.adUnitId, manager.adRequest, manager.orientation, manager);
                    }
                } else {
                    AppOpenAdCallback callback = new AppOpenAdCallback(manager, listener);
                    manager.appOpenAd.setFullScreenContentCallback(callback);
                    manager.appOpenAd.show(manager.currentActivity);
                }
            }
        }
        (intro.timer = new IntroTimer(intro, 5000L, 1000L)).start();
    }

}
