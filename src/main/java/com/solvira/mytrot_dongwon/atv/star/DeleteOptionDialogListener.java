/*
 * Second step of deleting a comment: choice 0 shows a confirm message whose clicks go to a
 * DeleteConfirmDialogListener built from this object, so the original row data carries through;
 * any other choice does nothing.
 */
package com.solvira.mytrot_dongwon.atv.star;

import android.content.DialogInterface;

import app.ads.DialogClickListener;
import app.util.DialogHelper;

public class DeleteOptionDialogListener implements DialogClickListener {

    public final CommentOptionClickListener commentListener;

    public DeleteOptionDialogListener(CommentOptionClickListener commentListener) {
        this.commentListener = commentListener;
    }

    @Override
    public void onDialogClick(DialogInterface dialogInterface, int i) {
        // i = 인덱스
        switch (i) {
            case 0:
                DialogHelper dialog = new DialogHelper();
                dialog.listener = new DeleteConfirmDialogListener(this);
                dialog.showMessage(commentListener.activity, "삭제 하시겠습니까?");
                break;
        }
    }
}
