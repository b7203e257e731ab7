/*
 * Forwards a pay-button click to the owning payment view's item listener, passing the view, index
 * -1 and its bound JSON.
 */
package app.ui.item;

import android.view.View;

public class PaymentClickListener implements View.OnClickListener {
    public final PaymentItemView owner;

    public PaymentClickListener(PaymentItemView view) {
        owner = view;
    }

    @Override
    public void onClick(View view) {
        if (owner.clickListener != null) {
            owner.clickListener.onItemClick(owner, -1, owner.data);
        }
    }
}
