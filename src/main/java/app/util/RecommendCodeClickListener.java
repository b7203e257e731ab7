/*
 * Handles a tap to submit a referral code. The typed code is checked for emptiness and a
 * six-character minimum, and each failure shows a message and sends nothing. A valid code goes to
 * putMemberRcmdCode while a progress dialog is shown. This listener does not close either dialog
 * itself.
 */
package app.util;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import common.util.JsonUtils;
import app.api.ApiService;
import app.api.RetrofitClient;

import com.google.gson.JsonObject;

import retrofit2.Call;

/**
 * Checks the entered referral code locally, then sends it with getUserNoEnc's value.
 * RegisterResultHandler receives both dialogs for the reply.
 */
public class RecommendCodeClickListener implements View.OnClickListener {
    public final Dialog codeDialog;
    public final EditText vCode;
    public final ArtistVotePopup cActivity;

    public RecommendCodeClickListener(ArtistVotePopup cActivity, EditText vCode, Dialog codeDialog) {
        this.cActivity = cActivity;
        this.vCode =vCode;
        this.codeDialog = codeDialog;
    }

    @Override
    public void onClick(View v) {
        String inputData = vCode.getText().toString();
        if (FormatUtils.isBlank(inputData)) {
            // 비어있으면 안내 메시지 띄우기
            new DialogHelper().showMessage(cActivity.context, "추천인 코드를 입력해주세요.");
            return;
        }
        // Only the lower bound is checked: "AB123" (5 characters) is refused, while "AB12345" (7)
        // is sent as typed.
        if (inputData.length() < 6) {
            // 6자리 미만이면 안내 메시지 띄우기
            new DialogHelper().showMessage(cActivity.context, "추천인 코드는 6자리입니다.");
            return;
        }
        // createRetrofit builds a new client and also replaces RetrofitClient.retrofit.
        Call<JsonObject> apiCall = RetrofitClient.createRetrofit().create(ApiService.class).putMemberRcmdCode(AppPrefs.getInstance().getUserNoEnc(cActivity.context), inputData);
        Dialog progress = JsonUtils.showProgress(cActivity.context, null);
        apiCall.enqueue(new RegisterResultHandler(cActivity, cActivity.context, apiCall.toString(), progress, codeDialog));
    }
}
