/*
 * Handles the server reply to a donation request made from an ArtistVotePopup. The loading dialog
 * is closed first in both the result and failure paths. On success, a completion alert shows the
 * server message, and its confirm button closes doneDialog and passes code 1 to the owner's
 * listener.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.solvira.mytrot_dongwon.R;

import app.ads.DialogClickListener;
import app.api.ApiCallback;

import common.util.JsonUtils;

import org.json.JSONObject;
import retrofit2.Call;
import com.google.gson.JsonObject;

public class DonatePopupHandler extends ApiCallback {
    public final ArtistVotePopup owner;
    public final Dialog loadingDialog;
    public final Dialog doneDialog;

    public DonatePopupHandler(
            ArtistVotePopup owner,
            Context context,
            String callIdentifier,
            Dialog loadingDialog,
            Dialog doneDialog
    ) {
        super(context, callIdentifier);
        this.owner = owner;
        this.loadingDialog = loadingDialog;
        this.doneDialog = doneDialog;
    }

    @Override
    public void onResult(final int resultCode, String message,  JSONObject responseJson)
    {
        JsonUtils.dismissDialog(loadingDialog);

        // A refused donation shows the server message only; the popup stays open and the owner
        // is not told.
        if(resultCode != 0) {
            DialogHelper dialog = new DialogHelper();
            dialog.showMessage(owner.context, message);
            return;
        }

        // The completion alert has the server message as its text.
        ActionAlertDialog dialog = new ActionAlertDialog();
        // Only the confirm button reaches this listener; cancelling the alert leaves doneDialog
        // open and the owner uninformed.
        dialog.listener = new DialogClickListener(){
            @Override
            public void onDialogClick(DialogInterface dialog, int which)
            {
                if(doneDialog != null) {
                    doneDialog.dismiss();
                }

                // All calback returning action...
                if(owner.listener != null) {
                    owner.listener.onDialogClick(doneDialog, 1);
                }
            }
        };

        // An even minute picks the first donation image and an odd minute the second, so the
        // picture changes between alerts shown in different minutes.
        int alertImage = (FormatUtils.currentMinute()%2)==0 ?
                R.drawable.img_pop_donate_1 : R.drawable.img_pop_donate_2;
        dialog.showActionAlert(owner.context,"기부 펀딩 완료", message, alertImage);
    }

    /**
     * A transport failure only closes the loading dialog; no message appears and the owner is not
     * told.
     */
    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        JsonUtils.dismissDialog(loadingDialog);
    }
}
