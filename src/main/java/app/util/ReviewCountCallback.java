/*
 * Stores the server's review count in a ReviewDialogState. The progress dialog closes on any reply
 * or failure; on a reply, "cnt" inside "data" is read with a default of 0 and copied to
 * reviewCount only when the category is "REVIEW".
 */
package app.util;

import android.app.Dialog;
import android.content.Context;

import app.api.ApiCallback;
import common.util.JsonUtils;
import org.json.JSONObject;

public class ReviewCountCallback extends ApiCallback {

    public final ReviewDialogState parent;
    public final Dialog dialog;
    public final String category;

    public ReviewCountCallback(ReviewDialogState parent, Context context, String tag, Dialog dialog, String category) {
        super(context, tag);
        this.parent = parent;
        this.dialog = dialog;
        this.category = category;
    }

    @Override
    public void onResult(int status, String msg, JSONObject data) {
        JsonUtils.dismissDialog(dialog);
        JSONObject json = JsonUtils.getJsonObject(data, "data");
        int cnt = JsonUtils.getInt(json, "cnt", 0);

        if(category.equals("REVIEW")) {
            // A count of 1 or more stops ReviewClickListener from requesting the reward again.
            parent.reviewCount = cnt;
        }

    }


    @Override
    public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
        JsonUtils.dismissDialog(dialog);
    }
}
