/*
 * Callback for a row click with its view, position and JSON item.
 */
package app.ads;

import android.view.View;

import org.json.JSONObject;

public interface ItemClickListener {
    void onItemClick(View v, int position, JSONObject item);
}
