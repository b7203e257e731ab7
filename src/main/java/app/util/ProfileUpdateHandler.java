/*
 * Handles the server reply to a profile value change made from an ArtistVotePopup. It closes the
 * loading dialog first, then either reports the error or continues to
 * ArtistVotePopup.requestMemberUpdate with the new value.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;

import app.api.ApiCallback;

import com.google.gson.JsonObject;

import retrofit2.Call;

import common.util.JsonUtils;

import org.json.JSONObject;

public class ProfileUpdateHandler extends ApiCallback {

    public final ArtistVotePopup owner;
    public final Dialog loadingDialog;
    public final String newValue;

    public ProfileUpdateHandler(
        ArtistVotePopup owner,
        Context context,
        String callIdentifier,
        Dialog loadingDialog,
        String newValue
    ) {
        super(context, callIdentifier);
        this.owner = owner;
        this.loadingDialog = loadingDialog;
        this.newValue = newValue;
    }

    @Override
    public void onResult(int resultCode, String message, JSONObject responseJson) {
        JsonUtils.dismissDialog(loadingDialog);

        // A rejected change shows the message and clears the owner's auth code field, so the code
        // must be typed again. An error with a blank message does neither and does not continue.
        if (resultCode != 0 && !FormatUtils.isBlank(message)) {
            DialogHelper dialog = new DialogHelper();
            dialog.showMessage(owner.context, message);
            owner.authCodeInput.setText("");
            return;
        }

        // Success always ends with requestMemberUpdate(owner, newValue); a missing data object only skips
        // saving old_member_info.
        if (resultCode == 0) {
            JSONObject data = JsonUtils.getJSONObject(responseJson, "data");
            if (data == null) {
                ArtistVotePopup.requestMemberUpdate(owner, newValue);
                return;
            }

            // 이전 회원 정보 저장
            JSONObject member = JsonUtils.getJSONObject(data, "old_member_info");
            // The old_member_info object replaces the stored login user before the follow-up
            // request is sent.
            AppPrefs.getInstance().saveLoginUser(owner.context, member);
            ArtistVotePopup.requestMemberUpdate(owner, newValue);
        }
    }

    /**
     * A failure only closes the loading dialog.
     */
    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        JsonUtils.dismissDialog(loadingDialog);
    }
}
