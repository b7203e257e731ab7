package app.board.fragment;

import android.content.Context;

import app.api.ApiCall;
import app.api.ApiCallback;
import app.api.ApiResponse;

import org.json.JSONObject;

public class LikeCallback extends ApiCallback {
    /**
     * The fragment argument is not kept; only context and tag are passed to ApiCallback.
     */
    public LikeCallback(BoardListFragment fragment, Context context, String tag) {
        super(context, tag);
    }

    @Override
    public void onResult(int resultCode, String resultMessage, JSONObject object) {
    }

    @Override
    public void onFailure(ApiCall<ApiResponse> call, Throwable t) {
    }
}
