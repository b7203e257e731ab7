/*
 * Forwards a pay-button click to the owning view's item listener, passing the view itself, index
 * -1 and the JSON bound by setData.
 */
package app.ui.item;

import android.view.View;

public class DevPaymentClickListener implements View.OnClickListener {
    public final DevPaymentItemView owner;

    public DevPaymentClickListener(DevPaymentItemView view) {
        owner = view;
    }

    @Override
    public void onClick(View view) {
        if (owner.clickListener != null) {
            owner.clickListener.onItemClick(owner, -1, owner.data);
        }
    }
}
