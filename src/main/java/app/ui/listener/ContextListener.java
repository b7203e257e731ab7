/*
 * Declares a pair of callbacks that receive a Context on attach and on detach.
 */
package app.ui.listener;

import android.content.Context;

public interface ContextListener {
    void attach(Context context);

    void detach(Context context);
}
