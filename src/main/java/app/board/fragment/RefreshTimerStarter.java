package app.board.fragment;

/**
 * Starts fragment.checkCountdown. Does nothing while it is null.
 */
public class RefreshTimerStarter implements Runnable {
    public final VoteFragment fragment;

    public RefreshTimerStarter(VoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (this.fragment.checkCountdown != null) {
            this.fragment.checkCountdown.start();
        }
    }
}
