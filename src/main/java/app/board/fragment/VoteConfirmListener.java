/*
 * Confirms a single vote. When the dialog reports which == 1, it casts exactly one vote for the
 * artist and row held by the wrapped click listener.
 */
package app.board.fragment;

import android.content.DialogInterface;

import app.ads.DialogClickListener;

public class VoteConfirmListener implements DialogClickListener {
    public final VoteItemClickListener itemListener;

    public VoteConfirmListener(VoteItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onDialogClick(DialogInterface dialog, int which) {
        if (which == 1) {
            itemListener.fragment.castVote(itemListener.position, itemListener.artistNo, itemListener.artistName, 1);
        }
    }
}
