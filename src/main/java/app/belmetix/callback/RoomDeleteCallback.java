/*
 * Handles the reply to deleting a board post. On success it closes the progress dialog, marks the
 * post's data with del_yn set to Y and ends the info screen with a result. On failure it only
 * closes the dialog.
 */
package app.belmetix.callback;

import android.app.Dialog;
import android.content.Context;

import app.api.ApiCallback;

import common.util.JsonUtils;
import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.atv.star_room.AtvBelmeTixInfo;

import retrofit2.Call;

import org.json.JSONObject;

public class RoomDeleteCallback extends ApiCallback
{
    public final AtvBelmeTixInfo info;
    public final Dialog dialog;

    public RoomDeleteCallback(AtvBelmeTixInfo info, Context context, String message, Dialog dialog) {
        super(context, message);
        this.info = info;
        this.dialog = dialog;
    }

    @Override
    public void onResult(int resultCode, String message, JSONObject jsonData) {
        JsonUtils.dismissDialog(dialog);
        // The flag is set before finishWithResult, so whatever that method hands back already sees
        // the post as deleted.
        JsonUtils.put(info.boardData, "del_yn", "Y");
        info.finishWithResult();
    }

    @Override
    public void onFailure(Call<JsonObject> apiCall, Throwable t) {
        JsonUtils.dismissDialog(dialog);
    }
}
