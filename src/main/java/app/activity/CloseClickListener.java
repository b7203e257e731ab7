/*
 * Click listener that finishes the given activity; onCreate attaches it to the header back button.
 */
package app.activity;

import android.view.View;

public class CloseClickListener implements View.OnClickListener {
    public final BaseActivity activity;

    public CloseClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
