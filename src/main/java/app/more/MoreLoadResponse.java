/*
 * Applies vote and point data to AtvMore after a load request. It dismisses the loading dialog,
 * shows the message when the code is non-zero and the message is not blank, and otherwise passes
 * "data" to AtvMore.applyVoteAndPoint. Any exception is printed and swallowed.
 */
package app.more;

import android.app.Dialog;
import android.content.Context;

import app.api.ApiCallback;
import app.util.DialogHelper;
import app.util.FormatUtils;

import common.util.JsonUtils;
import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.atv.more.AtvMore;

import retrofit2.Call;

import org.json.JSONObject;

public class MoreLoadResponse extends ApiCallback {

    /*
     * Instance variables
     */
    public final AtvMore more;
    public final Dialog dialog;

    /*
     *
     * Constructor
     *
     */
    public MoreLoadResponse(AtvMore more, Context context, String successMessage, Dialog dialog) {
        super(context, successMessage);
        this.more = more;
        this.dialog = dialog;
    }

    @Override
    public void onResult(int code, final String message, JSONObject response) {
        try {
            JsonUtils.dismissDialog(dialog);

            // Both conditions must hold to stop here. For example, code 2 with an empty message
            // falls through, and applyVoteAndPoint still runs.
            if (code != 0 && !FormatUtils.isBlank(message)) {
                DialogHelper dialogHelper = new DialogHelper();
                dialogHelper.showMessage(more, message);
                return;
            }

            JSONObject data = JsonUtils.getJsonObject(response, "data");

            AtvMore.applyVoteAndPoint(more, data);

        } catch (Exception e) {
            // Parsing or view errors are printed instead of thrown, so this callback cannot crash
            // the screen.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<JsonObject> apiCall, Throwable throwable) {
        // A failure only closes the dialog; the vote and point views keep their old values.
        JsonUtils.dismissDialog(dialog);
    }
}
