/*
 * Handles the server reply to an exchange request made from the payment screen. Every path first
 * hands the progress dialog to JsonUtils.dismiss. A non-zero code shows the server message.
 * Success shows a confirmation dialog whose button closes the payment screen.
 */
package app.billing.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import common.util.JsonUtils;
import app.ads.DialogClickListener;
import app.api.ApiCallback;
import app.util.DialogHelper;
import app.util.FormatUtils;
import com.google.gson.JsonObject;
import retrofit2.Call;

import com.solvira.mytrot_dongwon.atv.etc.AtvPayment;

import org.json.JSONObject;

public class ExchangeCallback extends ApiCallback {

    public final Dialog dialog;
    public final AtvPayment payment;

    public ExchangeCallback(AtvPayment payment, Context activity, String idx, Dialog dialog) {
        super(activity, idx);
        this.payment = payment;
        this.dialog = dialog;
    }

    @Override
    public void onResult(int code, final String msg, JSONObject obj) {
        JsonUtils.dismiss(this.dialog);
        if (code != 0) {
            new DialogHelper().showMessage(this.payment, msg);
            return;
        }

        // On success, a blank server message is replaced with a fixed Korean text saying the
        // exchange is complete.
        String message = msg;
        if (FormatUtils.isBlank(message))
            message = "교환이 완료 되었습니다.";

        DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.listener = new DialogClickListener() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which) {
                // The listener ignores which button was pressed, so any click reported to it
                // finishes the payment activity.
                payment.finish();
            }
        };
        dialogHelper.showMessage(this.payment, message);
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        // A transport failure only dismisses the dialog; the user sees no message here.
        JsonUtils.dismiss(this.dialog);
    }
}
