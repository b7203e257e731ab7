package app.board.fragment;

import android.content.Context;

import app.api.ApiCallback;

import org.json.JSONObject;
import retrofit2.Call;
import com.google.gson.JsonObject;

/**
 * Ignores the podong check response. The page opens whatever the server answers.
 */
public class PodongCallback extends ApiCallback {

    public PodongCallback(MissionFragment fragment, Context context, String id) {
        super(context, id);
    }

    @Override
    public void onResult(int responseCode, String message, JSONObject jsonObject) {
    }

    @Override
    public void onFailure(Call<JsonObject> apiCall, Throwable t) {

    }
}
