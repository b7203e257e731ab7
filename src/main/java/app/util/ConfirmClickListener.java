/*
 * Confirm button handler for a ReviewDialogState dialog: tells the state's listener, when present,
 * about the click with code 1 and then dismisses the dialog.
 */
package app.util;

import android.app.Dialog;
import android.view.View;

public class ConfirmClickListener implements View.OnClickListener {

    public final ReviewDialogState parent;
    public final Dialog dialog;

    public ConfirmClickListener(ReviewDialogState parent, Dialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        if (parent.listener != null)
            parent.listener.onDialogClick(dialog, 1);

        dialog.dismiss();

    }

}
