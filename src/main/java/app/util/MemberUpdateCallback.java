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
 * Reply of the member update sent after a verified phone number (ArtistVotePopup.requestMemberUpdate):
 * stores the returned member, shows the server message, then closes the phone dialog and tells the
 * popup's listener. A refused update only shows its message; a failed request shows a toast.
 */
public class MemberUpdateCallback extends ApiCallback {
    public final ArtistVotePopup popup;
    public final Dialog dialog;

    public MemberUpdateCallback(ArtistVotePopup popup, Context context, String tag, Dialog dialog) {
        super(context, tag);
        this.popup = popup;
        this.dialog = dialog;
    }

    @Override
    public void onResult(final int resultCode, String resultMsg, JSONObject result) {
        JsonUtils.dismissDialog(this.dialog);

        if (resultCode == 0) {
            JSONObject data = JsonUtils.getJSONObject(result, "data");
            AppPrefs.getInstance().saveLoginUser(popup.context, JsonUtils.getJSONObject(data, "member"));
        }

        DialogClickListener done = new DialogClickListener() {
            @Override
            public void onDialogClick(DialogInterface d, int which) {
                if (resultCode != 0) return;
                if (popup.phoneAuthDialog != null) {
                    popup.phoneAuthDialog.dismiss();
                }
                if (popup.listener != null) {
                    popup.listener.onDialogClick(popup.phoneAuthDialog, 1);
                }
            }
        };

        if (FormatUtils.isBlank(resultMsg)) {
            done.onDialogClick(null, 1);
            return;
        }
        DialogHelper helper = new DialogHelper();
        helper.listener = done;
        helper.showMessage(popup.context, resultMsg);
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        JsonUtils.dismissDialog(this.dialog);
        DialogHelper.showToast(popup.context, "다시 시도해 주세요.", 2);
    }
}
