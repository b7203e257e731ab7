/*
 * On each countdown tick, while the VoteFragment's settings exist and report fewer than one
 * pending ad, calls settings.showAd with false and the fragment's adType; finishing the countdown
 * does nothing.
 */
package app.board.fragment;

import android.os.CountDownTimer;

public class AdCountdownTimer extends CountDownTimer {
    public final VoteFragment fragment;

    public AdCountdownTimer(VoteFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (this.fragment.settings != null && this.fragment.settings.pendingAdCount() < 1) {
            this.fragment.settings.showAd(false, this.fragment.adType);
        }
    }

    @Override
    public void onFinish() {
    }
}
