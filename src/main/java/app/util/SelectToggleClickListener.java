/*
 * Opens an AgreementDialog for ArtistVotePopup and mirrors its answer on the popup's closeButton:
 * a which of 1 selects it and any other value clears it.
 */
package app.util;

import android.content.DialogInterface;
import android.view.View;

import app.ads.DialogClickListener;

public class SelectToggleClickListener implements View.OnClickListener {
	
	public final ArtistVotePopup item;
	
	public SelectToggleClickListener(ArtistVotePopup item) {
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		
		AgreementDialog agreementDialog = new AgreementDialog();
		
		agreementDialog.showAgreementDialog(item.context);
		
		// A new dialog and listener are made on every tap, so earlier answers leave no state in
		// this class.
		agreementDialog.listener = new DialogClickListener() {

			@Override
			public void onDialogClick(DialogInterface dialog, int which) {
				
				if (which == 1 ) {
					item.closeButton.setSelected(true);
				} else {
					item.closeButton.setSelected(false);
				}
			}
		};
	}
	
}
