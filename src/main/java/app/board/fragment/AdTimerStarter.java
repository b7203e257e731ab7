package app.board.fragment;

/**
 * Starts fragment.adCountdown. Does nothing while it is null.
 */
public class AdTimerStarter implements Runnable {
    public final VoteFragment fragment;

    public AdTimerStarter(VoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (this.fragment.adCountdown != null) {
            this.fragment.adCountdown.start();
        }
    }
}
