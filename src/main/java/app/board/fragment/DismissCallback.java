package app.board.fragment;

import android.app.Dialog;
import android.content.Context;

import app.api.ApiCallback;

import common.util.JsonUtils;

import org.json.JSONObject;

/**
 * Only closes the loading dialog on result or failure. The response content and the fragment
 * argument are ignored.
 */
public class DismissCallback extends ApiCallback {
    public final Dialog dialog;

    public DismissCallback(VoteFragment fragment, Context context, String id, Dialog dialog) {
        super(context, id);
        this.dialog = dialog;
    }

    @Override
    public void onResult(int responseCode, String message, JSONObject jsonObject) {
        JsonUtils.dismissDialog(this.dialog);
    }

    @Override
    public void onFailure(j.b_2<c.f.e.t> apiCall, Throwable t) {
        JsonUtils.dismissDialog(this.dialog);
    }
}
