/*
 * Cancel handler for an ArtistVotePopup input dialog: passes code -1 and an empty string to its
 * key listener, if set, then dismisses the dialog.
 */
package app.util;

import android.app.Dialog;
import android.view.View;

public class CancelWithEmptyListener implements View.OnClickListener {

	public final ArtistVotePopup parent;
	public final Dialog dialog;

	public CancelWithEmptyListener(ArtistVotePopup parent, Dialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {

		if (parent.keyListener != null)
			parent.keyListener.onDialogInput(dialog, -1, "");

		dialog.dismiss();

	}

}
