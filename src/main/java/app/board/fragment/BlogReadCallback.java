/*
 * Receives the reply to the blog-view mission check and ignores both a result and a failure. Any
 * change shows up on the mission list's next load.
 */
package app.board.fragment;

import android.content.Context;

import app.api.ApiCallback;

import org.json.JSONObject;
import retrofit2.Call;
import com.google.gson.JsonObject;

public class BlogReadCallback extends ApiCallback {
    public BlogReadCallback(MissionFragment fragment, Context context, String id) {
        super(context, id);
    }

    @Override
    public void onResult(int responseCode, String message, JSONObject jsonObject) {
    }

    @Override
    public void onFailure(Call<JsonObject> apiCall, Throwable t) {
    }
}
