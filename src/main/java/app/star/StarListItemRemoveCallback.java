/*
 * Removes one comment row from the star post's list after the server answers a removal request.
 * position is the adapter index captured when the request was made. The row at that index when the
 * reply arrives is the one removed, and then the adapter is told to redraw.
 */
package app.star;

import android.app.Dialog;
import android.content.Context;

import app.api.ApiCallback;
import common.util.JsonUtils;
import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.atv.star.AtvStarInfo;

import org.json.JSONObject;

public class StarListItemRemoveCallback extends ApiCallback {
    public final AtvStarInfo starInfo;
    public final Dialog dialog;
    public final int position;

    public StarListItemRemoveCallback(AtvStarInfo starInfo, Context context, String tag, Dialog dialog, int position) {
        super(context, tag);
        this.starInfo = starInfo;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onResult(int code, String message, JSONObject json) {
        // Dismissal runs first inside the try, so the dialog closes even if the lookup or removal
        // throws. Any exception is printed and swallowed. The code is not checked.
        try {
            JsonUtils.dismissDialog(dialog);

            JSONObject data = starInfo.commentList.getAdapter().getItem(position);
            starInfo.commentList.getAdapter().remove(data);
            starInfo.commentList.getAdapter().notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
        // On failure the list is left untouched.
        JsonUtils.dismissDialog(dialog);
    }
}
