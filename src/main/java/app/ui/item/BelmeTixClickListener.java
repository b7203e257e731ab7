/*
 * Forwards a click to the owning item view's listener as a view click with index -1, and does
 * nothing when no listener is set.
 */
package app.ui.item;

import android.view.View;

public class BelmeTixClickListener implements View.OnClickListener {
    public final BelmeTixItemView owner;

    public BelmeTixClickListener(BelmeTixItemView view) {
        this.owner = view;
    }

    @Override
    public void onClick(View view) {
        if (owner.clickListener != null) {
            owner.clickListener.onViewClick(view, -1);
        }
    }
}
