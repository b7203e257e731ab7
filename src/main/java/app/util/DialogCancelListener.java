/*
 * When the page dialog is cancelled, for instance by Back, reports -1 to the page's listener and
 * then dismisses the dialog.
 */
package app.util;

import android.content.DialogInterface;

public class DialogCancelListener implements DialogInterface.OnCancelListener {

	public final NativeAdPage owner;
	
	public DialogCancelListener(NativeAdPage specialAdPage) {
		owner = specialAdPage;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		
		if (owner.listener != null) {
			owner.listener.onDialogClick(dialog, -1);
		}
		owner.loadingDialog.dismiss();
	}
}
