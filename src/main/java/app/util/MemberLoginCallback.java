/*
 * Handles a member-login API response. It closes the progress dialog it was given, stores the
 * "member" object found under "data" through saveLoginUser, and shows the server's message when
 * one was sent. Closing that message reports 1 to the owner's listener and dismisses the owner's
 * loading dialog. A network failure only closes the progress dialog.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import org.json.JSONObject;

import common.util.JsonUtils;
import app.ads.DialogClickListener;
import app.api.ApiCallback;

import com.google.gson.JsonObject;

import retrofit2.Call;

/**
 * 회원 로그인 처리를 위한 CallbackListener
 */
public class MemberLoginCallback extends ApiCallback {
    public final NativeAdPage owner;
    public final Dialog dialog;

    public MemberLoginCallback(NativeAdPage owner, Context context, String apiUrl, Dialog dialog) {
        super(context, apiUrl);
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onResult(int resultCode, String resultMsg, JSONObject result) {
        JsonUtils.dismissDialog(this.dialog);

        final JSONObject data = JsonUtils.getJSONObject(result, "data");
        final JSONObject userInfo = JsonUtils.getJSONObject(data, "member");

        // saveLoginUser ignores a null or incomplete member object, so a refused login leaves
        // earlier stored state as it is.
        AppPrefs.getInstance().saveLoginUser(owner.context, userInfo);

        // With a blank message the owner's listener is not called and its loading dialog stays
        // open.
        if (!FormatUtils.isBlank(resultMsg)) {
            // 안내메시지 표시
            final DialogHelper helper = new DialogHelper();
            helper.listener = new DialogClickListener() {
                @Override
                public void onDialogClick(DialogInterface dialog, int which) {
                    if (owner.listener != null) {
                        owner.listener.onDialogClick(dialog, 1);
                    }

                    owner.loadingDialog.dismiss();
                }
            };
            helper.showMessage(owner.context, resultMsg);
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        JsonUtils.dismissDialog(this.dialog);
    }
}
