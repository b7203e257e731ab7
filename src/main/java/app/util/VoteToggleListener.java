/*
 * Flips a button's selected state and fills an ArtistVotePopup field to match: selected writes the
 * user's whole cached vote count, read from "vote_cnt", into the field, and unselected empties it.
 * Each press overwrites whatever the field held.
 */
package app.util;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import common.util.JsonUtils;
import org.json.JSONObject;

public class VoteToggleListener implements View.OnClickListener {

	public final ArtistVotePopup parent;
	public final EditText input;
	public final Button toggleButton;

	public VoteToggleListener(ArtistVotePopup parent, Button btn, EditText editText) {
		this.parent = parent;
		toggleButton = btn;
		input = editText;
	}

	@Override
	public void onClick(View v) {

		boolean isSelected = !toggleButton.isSelected();
		toggleButton.setSelected(isSelected);

		if (toggleButton.isSelected()) {
			JSONObject user = AppPrefs.getInstance().getUserInfo(parent.context);
			int vote = JsonUtils.getInt(user, "vote_cnt");
			String text = String.valueOf(vote);
			input.setText(text);

		} else {
			input.setText("");
		}

	}

}
