/*
 * Flips a button's selected state and fills an ArtistVotePopup amount field to match: selected
 * writes the user's whole cached point balance into the field, unselected clears it.
 */
package app.util;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import common.util.JsonUtils;
import org.json.JSONObject;

public class PointToggleListener implements View.OnClickListener {

	public final ArtistVotePopup parent;
	public final EditText input;
	public final Button toggleButton;

	public PointToggleListener(ArtistVotePopup parent, Button btn, EditText editText) {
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
			double point = JsonUtils.getDouble(user, "point");
			// The cast drops the fraction, so a balance of 1234.9 points is written as "1234".
			int money = (int) point;
			String text = String.valueOf(money);
			input.setText(text);

		} else {
			input.setText("");
		}

	}

}
