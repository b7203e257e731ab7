/*
 * Click handler for a comment's report button: it opens the report dialog and passes its input to
 * ReportReasonListener, which files the report for the stored comment number.
 */
package com.solvira.mytrot_dongwon.atv.star;

import android.view.View;

import app.util.ReportDialog;

public class ReportClickListener implements View.OnClickListener {

    public final AtvStarInfo activity;
    public final int commentNo;

    public ReportClickListener(AtvStarInfo activity, int commentNo) {
        this.activity = activity;
        this.commentNo = commentNo;
    }

    @Override
    public void onClick(View v) {

        ReportDialog reportDialog = new ReportDialog();
        reportDialog.setListener(new ReportReasonListener(ReportClickListener.this));
        reportDialog.show3(activity);
    }
}
