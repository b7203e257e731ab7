/*
 * Handles the server's reply to a submitted report. It closes the progress dialog and shows a
 * nonzero result as a plain message. On success it shows a confirmation, and clicking that
 * confirmation closes the report screen.
 */
package app.billing.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import common.util.JsonUtils;
import app.util.FormatUtils;
import com.google.gson.JsonObject;

import app.ads.DialogClickListener;
import app.api.ApiCallback;
import app.util.DialogHelper;
import retrofit2.Call;

import com.solvira.mytrot_dongwon.atv.etc.AtvReport;

import org.json.JSONObject;

public class ReportSubmitCallback extends ApiCallback{

    final AtvReport report;
    final Dialog dialog;



    public ReportSubmitCallback(AtvReport report, Context ctx, String resultMessgae, Dialog dialog){
        super(ctx, resultMessgae);
        this.report = report;
        this.dialog = dialog;
    }



    /* Override Method */
    @Override
    public void onResult(int resultCode, String resultMessage, JSONObject json){
        JsonUtils.dismiss(this.dialog);

        if(resultCode!=0){
            // No listener is set here, so the report screen stays open after an error message.
            new DialogHelper().showMessage(this.report, resultMessage);
            return;
        }

        // A blank success message from the server is replaced by a built-in confirmation text in
        // Korean.
        if(FormatUtils.isBlank(resultMessage)){
            resultMessage = "신고 접수가 완료 되었습니다.\n\n최대한 빨리 확인/처리해서 회신 드리겠습니다.";
        }

        DialogHelper dialogHelper = new DialogHelper();
        // The listener ignores which button was pressed, so any click on the confirmation finishes
        // the report screen.
        dialogHelper.listener = new DialogClickListener(){
            @Override
            public void onDialogClick(DialogInterface dialog, int which){
                report.finish();
            }
        };

        dialogHelper.showMessage(this.report, resultMessage);
    }

    /**
     * A network failure only closes the dialog and leaves the screen open with no message.
     */
    @Override
    public void onFailure(Call<JsonObject> call, Throwable t){
        JsonUtils.dismiss(this.dialog);
    }



}
