/*
 * Confirm handler for the daily video notice: it saves the date it was given as the notice date,
 * then opens the clicked video through AtvMain.playVod.
 */
package com.solvira.mytrot_dongwon.atv.main;

import android.content.DialogInterface;

import app.ads.DialogClickListener;
import app.util.AppPrefs;

public class AtvMain$VodItemClickListener$AlertConfirmListener implements DialogClickListener {

	public final String alertDate;
	public final AtvMain$VodItemClickListener clickListener;

	public AtvMain$VodItemClickListener$AlertConfirmListener(AtvMain$VodItemClickListener clickListener, String alertDate) {
		this.clickListener = clickListener;
		this.alertDate = alertDate;
	}

	@Override // app.ads.DialogClickListener
	public void onDialogClick(DialogInterface dialog, int which) {
		// Saves the date string the click listener passed in, so onClick matches it against today
		// and skips the notice until the date changes.
		AppPrefs.getInstance().putStringPref(this.clickListener.main, "spu.pn.sys", "SPU_K_YOUTUBE_ALERT_DATE", this.alertDate);
		AtvMain.playVod(this.clickListener.main, this.clickListener.vodNo);
	}
}
