/*
 * Handles the server reply to a nickname change made from an ArtistVotePopup. On success it writes
 * the new nick into the stored user info and shows a confirmation. When that confirmation closes,
 * it tells the owner's listener and dismisses doneDialog.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import app.ads.DialogClickListener;
import app.api.ApiCallback;

import com.google.gson.JsonObject;

import retrofit2.Call;

import common.util.JsonUtils;

import org.json.JSONObject;

public class NickChangeHandler extends ApiCallback {
    public final ArtistVotePopup owner;
    public final Dialog loadingDialog;
    public final String nick;
    public final Dialog doneDialog;

    public NickChangeHandler(
            ArtistVotePopup owner,
            Context context,
            String callIdentifier,
            Dialog loadingDialog,
            String nick,
            Dialog doneDialog
    ) {
        super(context, callIdentifier);
        this.owner = owner;
        this.loadingDialog = loadingDialog;
        this.nick = nick;
        this.doneDialog = doneDialog;
    }

    @Override
    public void onResult(int resultCode, String message,  JSONObject responseJson)
    {
        JsonUtils.dismissDialog(loadingDialog);

        // An error with a blank message falls through both checks, so nothing is shown and nothing
        // is saved.
        if (resultCode != 0 && !FormatUtils.isBlank(message)) {
            DialogHelper dialog = new DialogHelper();
            dialog.showMessage(owner.context, message);
            return;
        }

        if(resultCode==0) {
            // 저장된 회원 정보의 닉네임 업데이트
            JSONObject userInfo = AppPrefs.getInstance().getUserInfo(owner.context);
            // The stored profile is updated locally only after the server has accepted the change.
            JsonUtils.putValue(userInfo, "nick", nick);
            AppPrefs.getInstance().saveLoginUser(owner.context, userInfo);

            DialogHelper dialog = new DialogHelper();
            // This runs for the OK button and for cancel alike, since the which code is ignored.
            // The owner hears code 1 before doneDialog is dismissed.
            dialog.listener = new DialogClickListener() {
                @Override
                public void onDialogClick(DialogInterface dialog, int which)
                {
                    // callback returning action...
                    if(owner.listener != null) {
                        owner.listener.onDialogClick(doneDialog, 1);
                    }

                    if(doneDialog != null)
                        doneDialog.dismiss();
                }
            };
            dialog.showMessage(owner.context, "변경되었습니다.");
        }
    }

    /**
     * A failure only closes the loading dialog; the stored nick stays as it was.
     */
    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        JsonUtils.dismissDialog(loadingDialog);

    }
}
