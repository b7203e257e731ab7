/*
 * Handles the reply to a report sent from the star post screen. The progress dialog closes first.
 * A nonzero code shows the server message, and code 0 shows a message that defaults to a
 * report-received notice.
 */
package app.star;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import app.ads.DialogClickListener;
import app.api.ApiCallback;
import app.util.DialogHelper;
import app.util.FormatUtils;
import common.util.JsonUtils;
import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.atv.star.AtvStarInfo;

import org.json.JSONObject;

public class StarReportCallback extends ApiCallback {
    public final AtvStarInfo starInfo;
    public final Dialog dialog;

    public StarReportCallback(AtvStarInfo starInfo, Context context, String tag, Dialog dialog) {
        super(context, tag);
        this.starInfo = starInfo;
        this.dialog = dialog;
    }

    @Override
    public void onResult(int code, String message, JSONObject json) {
        JsonUtils.dismissDialog(dialog);
        if (code != 0) {
            new DialogHelper().showMessage(starInfo, message);
            return;
        }

        // 0 for success
        if (FormatUtils.isBlank(message))
            message = "신고 접수가 완료 되었습니다.\n\n최대한 빨리 확인/처리해서 회신 드리겠습니다.";
        DialogHelper helper = new DialogHelper();
        // The click listener does nothing, so dismissing the message leaves the post screen open;
        // the save and write callbacks instead finish their screens.
        helper.listener = new DialogClickListener() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which) {
            }
        };

        helper.showMessage(starInfo, message);
    }

    @Override
    public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
        // Failure closes only the progress dialog.
        JsonUtils.dismissDialog(dialog);
    }
}
