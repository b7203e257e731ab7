/*
 * Callback for an AtvMore request whose response is ignored. Both success and failure only dismiss
 * the loading dialog, so the code, message and body are never read.
 */
package app.more;

import android.app.Dialog;
import android.content.Context;

import app.api.ApiCallback;

import common.util.JsonUtils;
import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.atv.more.AtvMore;

import retrofit2.Call;

import org.json.JSONObject;

public class MoreDismissResponse extends ApiCallback {

    /*
     * Instance variables
     */
    public final AtvMore more;
    /**
     * This is the loading dialog given by the caller. Both callbacks dismiss it, so it closes
     * whatever the outcome.
     */
    public final Dialog dialog;

    /*
     *
     * Constructor
     *
     */
    public MoreDismissResponse(AtvMore more, Context context, String successMessage, Dialog dialog) {
        super(context, successMessage);
        this.more = more;
        this.dialog = dialog;
    }

    @Override
    public void onResult(int code, final String message, JSONObject response) {
        // The code is not checked, so a server error shows no message.
        JsonUtils.dismissDialog(dialog);
    }

    @Override
    public void onFailure(Call<JsonObject> apiCall, Throwable throwable) {
        JsonUtils.dismissDialog(dialog);
    }
}
