/*
 * Counts down on Android's CountDownTimer and takes one from the activity's remainingSeconds on
 * each tick. onFinish does nothing, so the counter simply stops changing when the run ends or is
 * cancelled.
 */
package app.event.response;

import android.os.CountDownTimer;

import com.solvira.mytrot_dongwon.atv.event.AtvEventPP;

public class EventCountdownTimer extends CountDownTimer {

    /*
     * Instance variables
     */
    public final AtvEventPP activity;

    /*
     *
     * Constructor
     *
     */
    public EventCountdownTimer(AtvEventPP activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Each tick takes off exactly one, whatever the interval. With the 1000 ms interval set in
        // EventListResponse, that is one per second.
        activity.remainingSeconds--;
    }

    @Override
    public void onFinish() {

    }

}
