/*
 * Closes a dialog on click, first reporting a positive-button input to the parent
 * ArtistVotePopup's keyListener when one is set, so that listener sees the input before dismissal.
 */
package app.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final ArtistVotePopup parent;
    public final Dialog dialog;
    public DismissClickListener(ArtistVotePopup parent, Dialog dialog){
        this.parent=parent;
        this.dialog=dialog;
    }

    @Override
    public void onClick(View v) {
        if(parent.keyListener!=null) {
            parent.keyListener.onDialogInput(dialog, DialogInterface.BUTTON_POSITIVE, null);
        }
        dialog.dismiss();
    }
}
