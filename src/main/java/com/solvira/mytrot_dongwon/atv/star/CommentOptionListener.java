/*
 * Click handler for a comment's option button: it keeps the activity, row position and comment
 * number, then shows a list dialog whose pick goes to DeleteChoiceListener, which confirms before
 * AtvStarInfo.deleteComment runs.
 */
package com.solvira.mytrot_dongwon.atv.star;

import android.view.View;

import app.util.DialogHelper;

public class CommentOptionListener implements View.OnClickListener {

    public final AtvStarInfo activity;
    public final int position;
    public final int commentNo;

    public CommentOptionListener(AtvStarInfo activity, int position, int commentNo) {
        this.activity = activity;
        this.position = position;
        this.commentNo = commentNo;
    }

    @Override
    public void onClick(View v) {
        String[] items = new String[]{"삭제하기", "취소"};

        DialogHelper dialogHelper = new DialogHelper();

        dialogHelper.setListener(new DeleteChoiceListener(CommentOptionListener.this));
        dialogHelper.showListDialog(activity, items);
    }

}
