/*
 * Callback for a view click, passing the view and its position.
 */
package app.ads;

import android.view.View;

public interface ViewClickListener {
    void onViewClick(View v, int position);
}
