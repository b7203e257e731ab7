/*
 * Last step of deleting a comment: when the confirmation reports button index 1, it calls
 * AtvStarInfo.deleteComment with the position and comment number stored in CommentOptionListener.
 */
package com.solvira.mytrot_dongwon.atv.star;

import android.content.DialogInterface;

import app.ads.DialogClickListener;

public class DeleteConfirmListener implements DialogClickListener {

    public final DeleteChoiceListener choice;

    public DeleteConfirmListener(DeleteChoiceListener choice) {
        this.choice = choice;
    }

    @Override
    public void onDialogClick(DialogInterface dialog, int which) {
        if (which == 1) {

            CommentOptionListener option = choice.option;
            option.activity.deleteComment(option.position, option.commentNo);
        }
    }
}
