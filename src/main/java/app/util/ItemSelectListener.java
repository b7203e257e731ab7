/*
 * Handles a tap on one artist entry for an ArtistVotePopup: when the name view exists, records the
 * entry's "no" as the selected artist and shows its name; then closes the vote list dialog and
 * forwards the item to the item listener with position -1.
 */
package app.util;

import android.view.View;

import common.util.JsonUtils;
import org.json.JSONObject;

public class ItemSelectListener implements View.OnClickListener {

	public final ArtistVotePopup parent;
	public final JSONObject item;

	public ItemSelectListener(ArtistVotePopup parent, JSONObject item) {
		this.parent = parent;
		this.item = item;
	}

	@Override
	public void onClick(View v) {

		if (parent.artistNameView != null) {
			parent.selectedArtistNo = JsonUtils.getInt(item, "no");
			String name = JsonUtils.getString(item, "name");
			parent.artistNameView.setText(name);
		}

		if (parent.voteDialog != null) {
			parent.voteDialog.dismiss();
			parent.voteDialog = null;
		}

		if (parent.itemListener != null) {
			parent.itemListener.onItemClick(null, -1, item);
		}
	}

}
