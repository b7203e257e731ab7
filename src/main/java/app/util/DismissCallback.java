/*
 * API callback that closes one given dialog when the request ends, either with a server reply or
 * with a transport failure; in ReviewClickListener that dialog is a progress indicator.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;

import app.api.ApiCallback;
import common.util.JsonUtils;
import org.json.JSONObject;

public class DismissCallback extends ApiCallback {

    public final Dialog dialog;

    public DismissCallback(ReviewDialogState parent, Context context, String tag, Dialog dialog) {
        super(context, tag);
        this.dialog = dialog;
    }

    @Override
    public void onResult(int status, String msg, JSONObject data) {
        // The reply's status, message and data make no difference here; only the dismissal
        // happens.
        JsonUtils.dismissDialog(dialog);
    }


    @Override
    public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
        JsonUtils.dismissDialog(dialog);

    }

}
