/*
 * Submits a comment report through AtvBelmeTixInfo.report with the entered reason, type "C" and
 * the stored comment number; a negative which value sends nothing.
 */
package com.solvira.mytrot_dongwon.atv.star_room;

import android.content.DialogInterface;

import app.ads.DialogInputListener;

public class ReportReasonListener implements DialogInputListener {
	public final ReportCommentListener reportComment;

	public ReportReasonListener(ReportCommentListener reportComment) {
		this.reportComment = reportComment;
	}

	@Override
	public void onDialogInput(DialogInterface dialog, int which, String input) {
		if (which < 0) {
			return;
		}
		AtvBelmeTixInfo.report(reportComment.info, input, "C", reportComment.commentNo);
	}
}
