package com.solvira.mytrot_dongwon.atv.star_room;

import android.content.DialogInterface;

import common.app.core.listener.InputDialogListener;

public class ReportReasonListener implements InputDialogListener {
	public final ReportCommentListener reportComment;

	public ReportReasonListener(ReportCommentListener reportComment) {
		this.reportComment = reportComment;
	}

	@Override
	public void onInputResult(DialogInterface dialog, int which, String input) {
		if (which < 0) {
			return;
		}
		AtvBelmeTixInfo.report(reportComment.info, input, "C", reportComment.commentNo);
	}
}
