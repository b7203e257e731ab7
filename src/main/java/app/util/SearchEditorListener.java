/*
 * Routes the keyboard's search action in the keyword field to SearchDialog.performSearch and
 * reports it as handled; any other action returns false, leaving it unconsumed.
 */
package app.util;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class SearchEditorListener implements TextView.OnEditorActionListener {

    public final SearchDialog owner;

    public SearchEditorListener(SearchDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                SearchDialog.performSearch(owner);
                return true;
        }
        return false;
    }

}
