/*
 * Click handler for a comment row's option button: it opens a delete/cancel list and hands the
 * choice to DeleteConfirmListener, which keeps this object to recover the row position and comment
 * number.
 */
package com.solvira.mytrot_dongwon.atv.star_room;

import android.view.View;

import app.util.DialogHelper;

public class CommentOptionListener implements View.OnClickListener {
	public final AtvBelmeTixInfo info;
	public final int position;
	public final int commentNo;

	public CommentOptionListener(AtvBelmeTixInfo info, int position, int commentNo) {
		this.info = info;
		this.position = position;
		this.commentNo = commentNo;
	}

	@Override
	public void onClick(View v) {
		String[] options = {"삭제하기", "취소"};
		DialogHelper popup = new DialogHelper();
		popup.listener = new DeleteConfirmListener(this);
		popup.showListDialog(info, options);
	}
}
