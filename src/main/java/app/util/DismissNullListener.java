/*
 * Dismiss handler for an ArtistVotePopup dialog: passes code -1 and a null text, rather than an
 * empty string, to its key listener, if set, then closes the dialog.
 */
package app.util;

import android.app.Dialog;
import android.view.View;

public class DismissNullListener implements View.OnClickListener {

	public final ArtistVotePopup parent;
	public final Dialog dialog;

	public DismissNullListener(ArtistVotePopup parent, Dialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {

		if (parent.keyListener != null)
			parent.keyListener.onDialogInput(dialog, -1, null);

		dialog.dismiss();

	}

}
