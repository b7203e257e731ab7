/*
 * A click closes the owning SearchDialog, after first reporting a cancelled input (code -1, empty
 * text) to its key listener when one is set.
 */
package app.util;

import android.view.View;

public class SearchCloseListener implements View.OnClickListener {

    public final SearchDialog owner;

    public SearchCloseListener(SearchDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.keyListener != null)
            owner.keyListener.onDialogInput(owner.dialog, -1, "");

        owner.dialog.dismiss();
    }

}
