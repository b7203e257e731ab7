/*
 * Cancel button handler for an ArtistVotePopup dialog: reports the click to the popup's listener,
 * if set, with code -1, then closes the dialog.
 */
package app.util;

import android.app.Dialog;
import android.view.View;

public class CancelClickListener implements View.OnClickListener {

	public final ArtistVotePopup parent;
	public final Dialog dialog;

	public CancelClickListener(ArtistVotePopup parent, Dialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {

		if (parent.listener != null)
			parent.listener.onDialogClick(dialog, -1);

		dialog.dismiss();

	}

}
