/*
 * Closes the loading dialog the caller opened when the request ends, on a result and on a failure
 * alike. It never reads the reply, so only the dialog's visibility depends on this callback.
 */
package app.board.fragment;

import android.app.Dialog;
import android.content.Context;

import app.api.ApiCallback;

import common.util.JsonUtils;

import org.json.JSONObject;
import retrofit2.Call;
import com.google.gson.JsonObject;

public class DismissCallback extends ApiCallback {
    public final Dialog dialog;

    public DismissCallback(VoteFragment fragment, Context context, String id, Dialog dialog) {
        super(context, id);
        this.dialog = dialog;
    }

    @Override
    public void onResult(int responseCode, String message, JSONObject jsonObject) {
        JsonUtils.dismissDialog(this.dialog);
    }

    @Override
    public void onFailure(Call<JsonObject> apiCall, Throwable t) {
        JsonUtils.dismissDialog(this.dialog);
    }
}
