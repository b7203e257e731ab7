/*
 * Handles the server reply to submitting a promotion post. After the progress dialog is dismissed,
 * a nonzero code shows the server message and keeps the form open. Code 0 shows a message that
 * defaults to a note about votes and points being credited after admin review, and clicking it
 * returns RESULT_OK and closes the screen.
 */
package app.more;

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
import retrofit2.Call;

import com.solvira.mytrot_dongwon.atv.more.AtvMorePromoWrite;

import org.json.JSONObject;

public class PromoWriteCallback extends ApiCallback {
    public final AtvMorePromoWrite promoWrite;
    public final Dialog dialog;

    public PromoWriteCallback(AtvMorePromoWrite promoWrite, Context context, String tag, Dialog dialog) {
        super(context, tag);
        this.promoWrite = promoWrite;
        this.dialog = dialog;
    }

    @Override
    public void onResult(int code, String message, JSONObject json) {
        JsonUtils.dismissDialog(dialog);

        if (code != 0) {
            new DialogHelper().showMessage(promoWrite, message);
            return;
        }

        // 0 for success
        if (FormatUtils.isBlank(message)) message = "관리자 확인 후, 투표권과 포인트를 적립해 드리겠습니다.";
        DialogHelper helper = new DialogHelper();
        helper.listener = new DialogClickListener() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which) {
                // The result is set before finish so the starting screen receives RESULT_OK once
                // this screen closes.
                promoWrite.setResult(Activity.RESULT_OK);
                promoWrite.finish();
            }
        };

        helper.showMessage(promoWrite, message);
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        // Failure only closes the progress dialog; the form stays as the user filled it.
        JsonUtils.dismissDialog(dialog);
    }
}
