package com.solvira.mytrot_dongwon.atv.star_room;

import android.view.View;

import common.app.core.helper.ReportPopup;

public class ReportCommentListener implements View.OnClickListener {
	public final AtvBelmeTixInfo info;
	public final int commentNo;

	public ReportCommentListener(AtvBelmeTixInfo info, int commentNo) {
		this.info = info;
		this.commentNo = commentNo;
	}

	@Override
	public void onClick(View v) {
		ReportPopup popup = new ReportPopup();
		popup.listener = new ReportReasonListener(this);
		popup.show(info);
	}
}
