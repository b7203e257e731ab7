/*
 * When run, sends the intro activity it holds into the main screen, so the step can be posted as a
 * deferred task.
 */
package app.activity;

import com.solvira.mytrot_dongwon.atv.AtvIntro;

public class IntroFinishRunnable implements Runnable {

    private final AtvIntro intro;

    public IntroFinishRunnable(AtvIntro introRef) {
        intro = introRef;
    }

    @Override
    public void run() {
        AtvIntro.enterMainScreen(intro);
    }
}
