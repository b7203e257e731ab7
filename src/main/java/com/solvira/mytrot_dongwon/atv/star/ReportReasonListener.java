/*
 * Takes the report dialog's text and, unless the button index is negative, files it through
 * AtvStarInfo.sendReport as a comment report, type "C", for the clicked comment.
 */
package com.solvira.mytrot_dongwon.atv.star;

import android.content.DialogInterface;

import app.ads.DialogInputListener;

public class ReportReasonListener implements DialogInputListener {

    public final ReportClickListener click;

    public ReportReasonListener(ReportClickListener click) {
        this.click = click;
    }

    @Override
    public void onDialogInput(DialogInterface dialog, int which, String text) {
        if (which < 0) {
            return;
        }
        click.activity.sendReport(text, "C", click.commentNo);
    }
}
