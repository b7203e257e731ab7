/*
 * Handles the pick from the comment option list: only index 0, the delete item, opens a
 * confirmation message handled by DeleteConfirmListener. Any other index does nothing.
 */
package com.solvira.mytrot_dongwon.atv.star;

import android.content.DialogInterface;

import app.ads.DialogClickListener;
import app.util.DialogHelper;

public class DeleteChoiceListener implements DialogClickListener {
    public final CommentOptionListener option;

    public DeleteChoiceListener(CommentOptionListener option) {
        this.option = option;
    }

    @Override
    public void onDialogClick(DialogInterface dialog, int which) {
        if (which == 0) {
            DialogHelper dialogHelper = new DialogHelper();
            DeleteConfirmListener clickListener = new DeleteConfirmListener(DeleteChoiceListener.this);
            dialogHelper.setListener(clickListener);
            dialogHelper.showMessage(option.activity, "삭제 하시겠습니까?");
        }
    }
}
