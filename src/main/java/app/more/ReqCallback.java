/*
 * Handles the reply to a submission from the request screen, whose requestType chooses the default
 * success text. A nonzero code shows the server message and keeps the screen open. Code 0 shows a
 * message whose click closes the screen.
 */
package app.more;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import app.ads.DialogClickListener;
import app.api.ApiCallback;
import app.util.DialogHelper;
import app.util.FormatUtils;
import common.util.JsonUtils;
import com.google.gson.JsonObject;
import retrofit2.Call;

import com.solvira.mytrot_dongwon.atv.more.AtvMoreReq;

import org.json.JSONObject;

public class ReqCallback extends ApiCallback {
    public final AtvMoreReq req;
    public final Dialog dialog;

    public ReqCallback(AtvMoreReq req, Context context, String tag, Dialog dialog) {
        super(context, tag);
        this.req = req;
        this.dialog = dialog;
    }

    @Override
    public void onResult(int code, String message, JSONObject json) {
        JsonUtils.dismissDialog(dialog);
        if (code != 0) {
            new DialogHelper().showMessage(req, message);
            return;
        }

        // 0 for success
        if (FormatUtils.isBlank(message)) {
            // With a blank server message, type "1" gets a video-addition-request notice and type
            // "2" gets an inquiry-registered notice. Any other type keeps the blank message as it
            // is.
            if (req.requestType.equals("1")) message = "트롯 영상 추가 요청이 접수 되었습니다.";
            if (req.requestType.equals("2")) message = "문의 내용이 등록되었습니다.\n\n관리자가 확인 후 회신 드릴 예정입니다.";
        }

        DialogHelper helper = new DialogHelper();
        helper.listener = new DialogClickListener() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which) {
                // Any button closes the request screen.
                req.finish();
            }
        };

        helper.showMessage(req, message);
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        // On failure only the progress dialog closes, and the request screen stays open.
        JsonUtils.dismissDialog(dialog);
    }
}
