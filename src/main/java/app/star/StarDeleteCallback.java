/*
 * Marks the shown star post as deleted once the delete request answers. Any result, whatever its
 * code, sets "del_yn" to "Y" in viewData and then calls finishWithResult. The flag is therefore
 * written before the screen finishes.
 */
package app.star;

import android.app.Dialog;
import android.content.Context;

import app.api.ApiCallback;
import common.util.JsonUtils;
import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.atv.star.AtvStarInfo;

import org.json.JSONObject;

public class StarDeleteCallback extends ApiCallback {
    public final AtvStarInfo starInfo;
    public final Dialog dialog;

    public StarDeleteCallback(AtvStarInfo starInfo, Context context, String tag, Dialog dialog) {
        super(context, tag);
        this.starInfo = starInfo;
        this.dialog = dialog;
    }

    @Override
    public void onResult(int code, String message, JSONObject json) {
        JsonUtils.dismissDialog(dialog);
        JsonUtils.putValue(starInfo.viewData, "del_yn", "Y");
        starInfo.finishWithResult();
    }

    @Override
    public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
        // On failure viewData is left unchanged and the screen stays open.
        JsonUtils.dismissDialog(dialog);
    }
}
