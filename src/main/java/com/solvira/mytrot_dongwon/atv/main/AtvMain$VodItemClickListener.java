/*
 * Handles a tap on a video row. If the notice was already accepted today, it plays the video at
 * once. Otherwise it shows the notice popup, whose confirm handler records the date and then plays
 * the video.
 */
package com.solvira.mytrot_dongwon.atv.main;

import android.view.View;

import app.util.AppPrefs;
import app.util.ArtistVotePopup;
import app.util.FormatUtils;

public class AtvMain$VodItemClickListener implements View.OnClickListener {

	public final AtvMain main;
	public final int vodNo;

	public AtvMain$VodItemClickListener(AtvMain main, int vodNo) {
		this.main = main;
		this.vodNo = vodNo;
	}

	@Override // android.view.View.OnClickListener
	public void onClick(View v) {
		String today = FormatUtils.today();
		// The YouTube notice is shown at most once a day
		if (!today.equals(AppPrefs.getInstance().getStringPref(this.main, "spu.pn.sys", "SPU_K_YOUTUBE_ALERT_DATE", ""))) {
			ArtistVotePopup popup = new ArtistVotePopup();
			// The confirm handler is given today's string so it can save it. Because of the early
			// return, the video opens only after the user confirms.
			popup.listener = new AtvMain$VodItemClickListener$AlertConfirmListener(this, today);
			popup.showYoutubeMessage(this.main);
			return;
		}
		AtvMain.playVod(this.main, this.vodNo);
	}
}
