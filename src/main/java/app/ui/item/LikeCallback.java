package app.ui.item;

import android.content.Context;

import app.api.ApiCallback;

import c.f.e.t;
import j.b_2;

import org.json.JSONObject;

/**
 * Handler for a like request. Its result and failure methods are empty, so no outcome touches the
 * view.
 */
public class LikeCallback extends ApiCallback {
    public final LikeView owner;

    public LikeCallback(LikeView likeView, Context context, String message) {
        super(context, message);
        owner = likeView;
    }

    @Override
    public void onFailure(b_2<t> request, Throwable throwable) {

    }

    @Override
    public void onResult(int httpResult, String apiResult, JSONObject data) {

    }
}
