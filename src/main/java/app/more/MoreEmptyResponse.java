/*
 * Callback that drops both the result and any failure of its request. It only passes the context
 * and message on to ApiCallback.
 */
package app.more;

import android.content.Context;

import app.api.ApiCallback;

import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.atv.more.AtvMore;

import retrofit2.Call;

import org.json.JSONObject;

public class MoreEmptyResponse extends ApiCallback {

    /*
     * Instance variables
     */
    public final AtvMore more;

    /*
     *
     * Constructor
     *
     */
    public MoreEmptyResponse(AtvMore more, Context context, String successMessage) {
        super(context, successMessage);
        this.more = more;
    }

    /**
     * Nothing happens here, even for a non-zero code, so errors from this request are not shown.
     */
    @Override
    public void onResult(int code, final String message, JSONObject response) {
    }

    @Override
    public void onFailure(Call<JsonObject> apiCall, Throwable throwable) {
    }
}
