/*
 * Last step of deleting a comment: when the confirm dialog reports index 1, it calls
 * AtvVsInfo.deleteComment with the activity, position and comment no reached through the option
 * listener chain; any other index does nothing.
 */
package com.solvira.mytrot_dongwon.atv.star;

import android.content.DialogInterface;

import app.ads.DialogClickListener;

public class DeleteConfirmDialogListener implements DialogClickListener {
    public final DeleteOptionDialogListener optionListener;

    public DeleteConfirmDialogListener(DeleteOptionDialogListener optionListener) {
        this.optionListener = optionListener;
    }

    @Override
    public void onDialogClick(DialogInterface dialogInterface, int i) {
        switch (i) {
            case 1:
                AtvVsInfo.deleteComment(optionListener.commentListener.activity,
                        optionListener.commentListener.position, optionListener.commentListener.itemNo);
                break;
        }
    }
}
