/*
 * Acts on the delete confirmation: only when the dialog reports which == 1, it reads the screen,
 * position and comment number back through the chained listeners and calls
 * AtvBelmeTixInfo.deleteComment.
 */
package com.solvira.mytrot_dongwon.atv.star_room;

import android.content.DialogInterface;

import app.ads.DialogClickListener;

public class DeleteResultListener implements DialogClickListener {
	public final DeleteConfirmListener confirm;

	public DeleteResultListener(DeleteConfirmListener confirm) {
		this.confirm = confirm;
	}

	@Override
	public void onDialogClick(DialogInterface dialog, int which) {
		if (which == 1) {
			CommentOptionListener commentOption = confirm.commentOption;
			AtvBelmeTixInfo.deleteComment(commentOption.info, commentOption.position, commentOption.commentNo);
		}
	}
}
