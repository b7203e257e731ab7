/*
 * Handles the reply to posting from the star write screen. After the progress dialog closes, a
 * nonzero code shows the server message and keeps the editor open. Code 0 shows a message that
 * defaults to a registered notice, and clicking it sets RESULT_OK and finishes.
 */
package app.star;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import app.ads.DialogClickListener;
import app.api.ApiCallback;
import app.util.DialogHelper;
import app.util.FormatUtils;
import common.util.JsonUtils;
import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.atv.star.AtvStarWrite;

import org.json.JSONObject;

public class StarWriteCallback extends ApiCallback {
    public final AtvStarWrite starWrite;
    public final Dialog dialog;

    public StarWriteCallback(AtvStarWrite starWrite, Context context, String tag, Dialog dialog) {
        super(context, tag);
        this.starWrite = starWrite;
        this.dialog = dialog;
    }

    @Override
    public void onResult(int code, String message, JSONObject json) {
        JsonUtils.dismissDialog(dialog);

        if (code != 0) {
            new DialogHelper().showMessage(starWrite, message);
            return;
        }

        // 0 for success
        if (FormatUtils.isBlank(message)) message = "등록 되었습니다.";
        DialogHelper helper = new DialogHelper();
        // Any button on the success message returns RESULT_OK to the caller, and the result is set
        // before finish so it is delivered.
        helper.listener = new DialogClickListener() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which) {
                starWrite.setResult(Activity.RESULT_OK);
                starWrite.finish();
            }
        };

        helper.showMessage(starWrite, message);
    }

    @Override
    public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
        // Failure closes only the progress dialog, and the typed post stays in the editor.
        JsonUtils.dismissDialog(dialog);
    }
}
