/*
 * Drops one row from the versus screen's comment list after the removal request answers. position
 * is the adapter index captured when the request was built. Whatever row sits at that index on
 * reply is removed, and then the adapter redraws.
 */
package app.star;

import android.app.Dialog;
import android.content.Context;

import app.api.ApiCallback;
import common.util.JsonUtils;
import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.atv.star.AtvVsInfo;

import org.json.JSONObject;

public class VsListItemRemoveCallback extends ApiCallback {
    public final AtvVsInfo vsInfo;
    public final Dialog dialog;
    public final int position;

    public VsListItemRemoveCallback(AtvVsInfo vsInfo, Context context, String tag, Dialog dialog, int position) {
        super(context, tag);
        this.vsInfo = vsInfo;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onResult(int code, String message, JSONObject json) {
        // The dialog dismissal comes first in the try, so it happens even if the adapter calls
        // throw. Exceptions are printed and not rethrown, and the code is not checked.
        try {
            JsonUtils.dismissDialog(dialog);

            JSONObject data = vsInfo.listView.getAdapter().getItem(position);
            vsInfo.listView.getAdapter().remove(data);
            vsInfo.listView.getAdapter().notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
        JsonUtils.dismissDialog(dialog);
    }
}
