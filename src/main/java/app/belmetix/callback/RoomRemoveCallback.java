package app.belmetix.callback;

import android.app.Dialog;
import android.content.Context;

import app.api.ApiCallback;

import common.util.JsonUtils;
import c.f.e.t;

import com.solvira.mytrot_dongwon.atv.star_room.AtvBelmeTixInfo;

import j.b_2;

import org.json.JSONObject;

public class RoomRemoveCallback extends ApiCallback
{
    public final AtvBelmeTixInfo info;
    public final Dialog dialog;

    public RoomRemoveCallback(AtvBelmeTixInfo info, Context context, String message, Dialog dialog) {
        super(context, message);
        this.info = info;
        this.dialog = dialog;
    }

    @Override
    public void onResult(int resultCode, String message, JSONObject jsonData) {
        // Runs whatever the result code is. The loading dialog is closed before the activity
        // finishes.
        JsonUtils.dismissDialog(dialog);
        // Marks the shared star info JSON as deleted, so the result passed back on finish carries
        // del_yn Y.
        JsonUtils.put(info.starInfoJson, "del_yn", "Y");
        info.finishWithResult();
    }

    @Override
    public void onFailure(b_2<t> apiCall, Throwable t) {
        // On failure only the dialog is closed; the screen stays open and del_yn is untouched.
        JsonUtils.dismissDialog(dialog);
    }
}
