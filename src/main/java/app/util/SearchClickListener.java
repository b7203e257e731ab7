/*
 * Search button handler that runs the same SearchDialog.performSearch path as the keyboard's
 * search action.
 */
package app.util;

import android.view.View;

public class SearchClickListener implements View.OnClickListener {

    public final SearchDialog owner;

    public SearchClickListener(SearchDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        SearchDialog.performSearch(owner);

    }

}
