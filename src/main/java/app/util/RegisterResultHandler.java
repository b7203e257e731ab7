/*
 * Handles the server reply to a registration made from an ArtistVotePopup. Errors show the server
 * message. Success shows a confirmation, and closing it tells the owner's listener and dismisses
 * resultDialog.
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

public class RegisterResultHandler extends ApiCallback {
    public final ArtistVotePopup owner;
    public final Dialog loadingDialog;
    public final Dialog resultDialog;

    public RegisterResultHandler(
            ArtistVotePopup owner,
            Context context,
            String callIdentifier,
            Dialog loadingDialog,
            Dialog resultDialog
    ) {
        super(context, callIdentifier);
        this.owner = owner;
        this.loadingDialog = loadingDialog;
        this.resultDialog = resultDialog;
    }

    @Override
    public void onResult(int resultCode, String message, JSONObject responseJson)
    {
        JsonUtils.dismissDialog(loadingDialog);

        JsonUtils.getJSONObject(responseJson, "data");

        // Any nonzero code ends here, even with a blank message, and resultDialog stays open.
        if(resultCode != 0)
        {
            DialogHelper dialog = new DialogHelper();
            dialog.showMessage(owner.context, message);
            return;
        }

        // A blank success message is replaced with a default confirmation text.
        String finalMessage = message;
        if(FormatUtils.isBlank(message)) {
            finalMessage = "등록 되었습니다.";
        }

        DialogHelper dialog = new DialogHelper();
        // Runs for the OK button and for cancel alike. The owner receives the confirmation dialog
        // itself, not resultDialog, with code 1, and only then is resultDialog dismissed.
        dialog.listener = new DialogClickListener() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which) {
                if(owner.listener != null) {
                    owner.listener.onDialogClick(dialog, 1);
                }
                if(resultDialog != null)
                    resultDialog.dismiss();
            }
        };
        dialog.showMessage(owner.context, finalMessage);
    }

    /**
     * A failure only closes the loading dialog; resultDialog stays open.
     */
    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        JsonUtils.dismissDialog(loadingDialog);
    }
}
