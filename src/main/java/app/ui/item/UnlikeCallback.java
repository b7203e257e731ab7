/*
 * Handles the response to the unlike request from LikeClickListener. It keeps the LikeView, but
 * its failure and result methods take no action, so the shown count is never reverted.
 */
package app.ui.item;

import android.content.Context;

import app.api.ApiCallback;

import com.google.gson.JsonObject;
import retrofit2.Call;

import org.json.JSONObject;

public class UnlikeCallback extends ApiCallback {
    public final LikeView owner;

    public UnlikeCallback(LikeView likeView, Context context, String message) {
        super(context, message);
        owner = likeView;
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {

    }

    @Override
    public void onResult(int result, String message, JSONObject json) {

    }
}
