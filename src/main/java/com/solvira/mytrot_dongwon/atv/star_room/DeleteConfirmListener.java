/*
 * Handles the choice from the comment option list: index 0, the delete entry, opens a confirmation
 * message whose answer goes to DeleteResultListener, and any other index does nothing.
 */
package com.solvira.mytrot_dongwon.atv.star_room;

import android.content.DialogInterface;

import app.ads.DialogClickListener;
import app.util.DialogHelper;

public class DeleteConfirmListener implements DialogClickListener {
	public final CommentOptionListener commentOption;

	public DeleteConfirmListener(CommentOptionListener commentOption) {
		this.commentOption = commentOption;
	}

	@Override
	public void onDialogClick(DialogInterface dialog, int which) {
		if (which == 0) {
			DialogHelper popup = new DialogHelper();
			popup.listener = new DeleteResultListener(this);
			popup.showMessage(commentOption.info, "삭제 하시겠습니까?");
		}
	}
}
