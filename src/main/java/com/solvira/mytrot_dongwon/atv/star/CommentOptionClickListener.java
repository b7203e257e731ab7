/*
 * Holds the activity, the row position and the comment no for one comment's option button. A click
 * opens a two-entry list dialog, and DeleteOptionDialogListener reads these fields back through
 * this object.
 */
package com.solvira.mytrot_dongwon.atv.star;

import android.view.View;

import app.util.DialogHelper;

public class CommentOptionClickListener implements View.OnClickListener {
    public final int position;
    public final int itemNo;
    public final AtvVsInfo activity;

    public CommentOptionClickListener(AtvVsInfo activity, int position, int itemNo) {
        this.activity = activity;
        this.position = position;
        this.itemNo = itemNo;
    }

    @Override
    public void onClick(View view) {
        String[] items = {"삭제하기", "취소"};
        DialogHelper dialog = new DialogHelper();
        dialog.listener = new DeleteOptionDialogListener(this);
        dialog.showListDialog(activity, items);
    }
}
