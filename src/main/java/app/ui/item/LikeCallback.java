/*
 * Handles the response to the like request sent by LikeClickListener. It keeps the LikeView, but
 * its failure and result methods take no action, so the count already shown is left as it is.
 */
package app.ui.item;

import android.content.Context;

import app.api.ApiCallback;

import com.google.gson.JsonObject;
import retrofit2.Call;

import org.json.JSONObject;

public class LikeCallback extends ApiCallback {
    public final LikeView owner;

    public LikeCallback(LikeView likeView, Context context, String message) {
        super(context, message);
        owner = likeView;
    }

    @Override
    public void onFailure(Call<JsonObject> request, Throwable throwable) {

    }

    @Override
    public void onResult(int httpResult, String apiResult, JSONObject data) {

    }
}
