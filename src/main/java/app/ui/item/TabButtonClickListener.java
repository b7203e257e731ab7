/*
 * Forwards a tab button click to the owning tab's view listener, passing the index stored by
 * setIndex, which is -1 if it was never set.
 */
package app.ui.item;

import android.view.View;

public class TabButtonClickListener implements View.OnClickListener {
    public final TabButtonView owner;

    public TabButtonClickListener(TabButtonView view) {
        this.owner = view;
    }

    @Override
    public void onClick(View view) {
        if (owner.clickListener != null) {
            owner.clickListener.onViewClick(view, owner.index);
        }
    }
}
