package app.board.fragment;

/**
 * Starts fragment.mCDT. Does nothing while it is null.
 */
public class AdTimerStarter implements Runnable {
    public final VoteFragment fragment;

    public AdTimerStarter(VoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (this.fragment.mCDT != null) {
            this.fragment.mCDT.start();
        }
    }
}
