/*
 * Validates a vote count typed into an ArtistVotePopup, checking in order: repeated tap, chosen
 * artist, non-blank input, at least 1, and not more than the user's cached "vote_cnt". Unlike the
 * point donation, nothing is sent from here; a valid count goes as text with code 1 to the popup's
 * key listener and the dialog closes.
 */
package app.util;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import common.util.JsonUtils;
import org.json.JSONObject;

public class VoteClickListener implements View.OnClickListener {

	public final ArtistVotePopup parent;
	public final EditText input;
	public final Dialog dialog;

	public VoteClickListener(ArtistVotePopup parent, EditText editText, Dialog dialog) {
		this.parent = parent;
		input = editText;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if(AppUtils.isFastClick()) return;

		if (parent.selectedArtistNo < 1) {
			DialogHelper helper = new DialogHelper();
			helper.showMessage(parent.context, "가수를 선택해 주세요.");
			return;
		}

		String text = input.getText().toString();
		if (FormatUtils.isBlank(text)) {
			DialogHelper helper = new DialogHelper();
			helper.showMessage(parent.context, "투표권을 입력해 주세요.");
			return;
		}
		
		// Leading zeros vanish in the parse, so "007" reaches the listener as "7"; text with
		// non-digits makes parseLong throw.
		long donate = Long.parseLong(text);
		JSONObject user = AppPrefs.getInstance().getUserInfo(parent.context);
		int vote = JsonUtils.getInt(user, "vote_cnt");

		if (donate < 1) {
			DialogHelper helper = new DialogHelper();
			helper.showMessage(parent.context, "1장 부터 투표 할 수 있습니다.");
			return;
		}

		if (vote < donate) {
			DialogHelper helper = new DialogHelper();
			helper.showMessage(parent.context, "보유하고 있는 " + FormatUtils.formatWon(vote) + "장 까지 투표할 수 있습니다.");
			return;
		}

		if (parent.keyListener != null)
			parent.keyListener.onDialogInput(dialog, 1, String.valueOf(donate));

		dialog.dismiss();
	}

}
