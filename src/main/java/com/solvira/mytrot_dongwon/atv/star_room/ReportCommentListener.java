/*
 * Opens the report-reason dialog for one comment; the entered reason goes to ReportReasonListener,
 * which keeps this listener to recover the screen and comment number.
 */
package com.solvira.mytrot_dongwon.atv.star_room;

import android.view.View;

import app.util.ReportDialog;

public class ReportCommentListener implements View.OnClickListener {
	public final AtvBelmeTixInfo info;
	public final int commentNo;

	public ReportCommentListener(AtvBelmeTixInfo info, int commentNo) {
		this.info = info;
		this.commentNo = commentNo;
	}

	@Override
	public void onClick(View v) {
		ReportDialog popup = new ReportDialog();
		popup.keyListener = new ReportReasonListener(this);
		popup.show3(info);
	}
}
