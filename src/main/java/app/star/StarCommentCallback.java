/*
 * Handles the reply to posting a comment on a star post. Any non-blank server message is shown as
 * a toast, whatever the code. Only code 0 clears the reply box and reloads the comments.
 */
package app.star;

import android.app.Dialog;
import android.content.Context;

import app.api.ApiCallback;
import app.util.DialogHelper;
import app.util.FormatUtils;
import common.util.JsonUtils;
import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.atv.star.AtvStarInfo;

import org.json.JSONObject;

public class StarCommentCallback extends ApiCallback {
    public final AtvStarInfo starInfo;
    public final Dialog dialog;

    public StarCommentCallback(AtvStarInfo starInfo, Context context, String tag, Dialog dialog) {
        super(context, tag);
        this.starInfo = starInfo;
        this.dialog = dialog;
    }

    @Override
    public void onResult(int code, String message, JSONObject json) {
        JsonUtils.dismissDialog(dialog);
        if (!FormatUtils.isBlank(message)) {
            DialogHelper.showToast(starInfo, message, 2);
        }
        // For a nonzero code, the toast above is the only feedback; the typed reply is kept.
        if (code != 0) return;

        // 0 for success
        starInfo.replyInput.setText("");
        // The list is emptied before loadComments(true), so the reload starts from an empty list.
        starInfo.commentList.clearItems();
        starInfo.loadComments(true);
    }

    @Override
    public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
        JsonUtils.dismissDialog(dialog);
    }
}
