package app.board.fragment;

import android.os.CountDownTimer;

/**
 * Calls updateAdState(true) on every tick, so the text refreshes at the countdown interval.
 * Finishing does nothing.
 */
public class RefreshCountdownTimer extends CountDownTimer {
    public final VoteFragment fragment;

    public RefreshCountdownTimer(VoteFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        this.fragment.updateAdState(true);
    }

    @Override
    public void onFinish() {
    }
}
