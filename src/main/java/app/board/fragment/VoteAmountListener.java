/*
 * Casts a vote of the typed amount when the dialog reports button index 1. The vote goes to the
 * artist and row held by the wrapped row listener.
 */
package app.board.fragment;

import android.content.DialogInterface;

import app.ads.DialogInputListener;

public class VoteAmountListener implements DialogInputListener {
    public final VoteItemClickListener itemListener;

    public VoteAmountListener(VoteItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onDialogInput(DialogInterface dialog, int which, String input) {
        if (which == 1) {
            // Input must be a decimal int; Integer.parseInt throws NumberFormatException on empty
            // or non-numeric text.
            int amount = Integer.parseInt(input);
            itemListener.fragment.castVote(itemListener.position, itemListener.artistNo, itemListener.artistName, amount);
        }
    }
}
