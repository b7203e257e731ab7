/*
 * Handles the reply to the ad-movie mission check by reloading the MissionFragment's list through
 * onRefresh. A result reloads it after a delay, and a failure reloads it at once.
 */
package app.board.fragment;

import android.content.Context;
import android.os.Handler;

import app.api.ApiCallback;

import org.json.JSONObject;
import retrofit2.Call;
import com.google.gson.JsonObject;

public class AdMovieCallback extends ApiCallback {
    public final MissionFragment fragment;

    public AdMovieCallback(MissionFragment fragment, Context context, String id) {
        super(context, id);
        this.fragment = fragment;
    }

    @Override
    public void onResult(int responseCode, String message, JSONObject jsonObject) {
        // The Handler is created here, and the reload is posted 400 ms later rather than run
        // directly.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdMovieCallback.this.fragment.onRefresh();
            }
        }, 400);
    }

    @Override
    public void onFailure(Call<JsonObject> apiCall, Throwable t) {
        this.fragment.onRefresh();
    }
}
