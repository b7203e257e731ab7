package app.board.fragment;

/**
 * Starts fragment.mCDT2. Does nothing while it is null.
 */
public class RefreshTimerStarter implements Runnable {
    public final VoteFragment fragment;

    public RefreshTimerStarter(VoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (this.fragment.mCDT2 != null) {
            this.fragment.mCDT2.start();
        }
    }
}
