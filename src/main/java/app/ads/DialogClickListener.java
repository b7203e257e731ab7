/*
 * Callback taking the dialog and the int of the pressed button.
 */
package app.ads;

import android.content.DialogInterface;

public interface DialogClickListener {
	void onDialogClick(DialogInterface dialog, int whichButton);
}
