/*
 * Counts down the intro and, on finish, picks the next screen. When not registered, it shows a
 * queued full-screen interstitial if ads are enabled; otherwise it moves on at once or after half
 * a second. When registered, it moves on only if an ad was already shown. Ticks only touch the log
 * tag.
 */
package app.activity;

import android.os.CountDownTimer;
import android.os.Handler;

import app.ads.AdKind;
import app.util.AppPrefs;

import com.solvira.mytrot_dongwon.atv.AtvIntro;

public class IntroTimer extends CountDownTimer {

    private final AtvIntro intro;

    public IntroTimer(AtvIntro activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.intro = activity;
    }

    @Override
    public void onFinish() {
        AtvIntro.getLogTag();
        AppPrefs.getInstance().getUseAdFullScreen(intro);

        // Set on every finish, before any branch is taken.
        intro.pushHandled = true;

        if(!intro.registered) {
            if (BaseActivity.interstitialAdManager != null) {
                // Only the exact value "Y" enables interstitials; any other stored value takes the
                // delayed path below.
                if (AppPrefs.getInstance().getUseAdFullScreen(intro).equals("Y")) {
                    if (BaseActivity.interstitialAdManager.pendingAdCount() > 0) {
                        // The next screen is then left to the ad flow, since this branch does not
                        // launch it.
                        BaseActivity.interstitialAdManager.showAd(true, AdKind.full);
                    } else {
                        AtvIntro.launchNextScreen(intro);
                    }
                }else{
                    // 전면광고 없음: 잠시 후 다음 화면으로
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AtvIntro.launchNextScreen(intro);
                        }
                    }, 500);
                }

            } else {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AtvIntro.launchNextScreen(intro);
                    }
                }, 500);
            }
        }else{
            // If registered and no ad was shown, nothing is launched here.
            if(intro.adShown){
                AtvIntro.launchNextScreen(intro);
            }
        }

    }

    @Override
    public void onTick(long millisUntilFinished) {
        AtvIntro.getLogTag();
    }

}
