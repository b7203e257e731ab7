/*
 * Callback for a like request whose result and failure handlers both do nothing; the fragment
 * passed to the constructor is not kept.
 */
package app.board.fragment;

import android.content.Context;

import app.api.ApiCallback;

import org.json.JSONObject;
import retrofit2.Call;
import com.google.gson.JsonObject;

public class LikeCallback extends ApiCallback {
    public LikeCallback(BoardListFragment fragment, Context context, String tag) {
        super(context, tag);
    }

    @Override
    public void onResult(int resultCode, String resultMessage, JSONObject object) {
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
    }
}
