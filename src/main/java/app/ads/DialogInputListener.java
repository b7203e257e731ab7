/*
 * Like a dialog click callback, but it also carries the entered text.
 */
package app.ads;

import android.content.DialogInterface;

public interface DialogInputListener {
	void onDialogInput(DialogInterface dialog, int whichButton, String inputVal);
}
