/*
 * Handles the reply to posting a comment on the versus screen. A non-blank server message is
 * toasted regardless of the code. Only code 0 empties the reply field and reloads the comment
 * list.
 */
package app.star;

import android.app.Dialog;
import android.content.Context;

import app.api.ApiCallback;
import app.util.DialogHelper;
import app.util.FormatUtils;
import common.util.JsonUtils;
import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.atv.star.AtvVsInfo;

import org.json.JSONObject;

public class VsCommentCallback extends ApiCallback {
    public final AtvVsInfo vsInfo;
    public final Dialog dialog;

    public VsCommentCallback(AtvVsInfo vsInfo, Context context, String tag, Dialog dialog) {
        super(context, tag);
        this.vsInfo = vsInfo;
        this.dialog = dialog;
    }

    @Override
    public void onResult(int code, String message, JSONObject json) {
        JsonUtils.dismissDialog(dialog);
        if (!FormatUtils.isBlank(message)) {
            DialogHelper.showToast(vsInfo, message, 2);
        }
        // For a nonzero code, the toast is the only feedback and the typed text remains.
        if (code != 0) return;

        // 0 for success
        vsInfo.replyEdit.setText("");
        // The list is cleared before loadComments(true), so the reload begins from an empty list.
        vsInfo.listView.clearItems();
        vsInfo.loadComments(true);
    }

    @Override
    public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
        JsonUtils.dismissDialog(dialog);
    }
}
