/*
 * Closes the loading dialog and passes the reply's data object to VoteFragment.updateHeader. A
 * nonzero response code with a non-blank message shows that message instead and skips the header
 * update. A failure only closes the dialog.
 */
package app.board.fragment;

import android.app.Dialog;
import android.content.Context;

import app.api.ApiCallback;
import app.util.DialogHelper;
import app.util.FormatUtils;

import common.util.JsonUtils;

import org.json.JSONObject;
import retrofit2.Call;
import com.google.gson.JsonObject;

public class VoteDataCallback extends ApiCallback {
    public final VoteFragment fragment;
    public final Dialog dialog;

    public VoteDataCallback(VoteFragment fragment, Context context, String id, Dialog dialog) {
        super(context, id);
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onResult(int responseCode, String message, JSONObject jsonObject) {
        try {
            JsonUtils.dismissDialog(this.dialog);
            if (responseCode != 0 && !FormatUtils.isBlank(message)) {
                new DialogHelper().showMessage(this.fragment.getContext(), message);
                return;
            }
            // An exception here or in updateHeader is caught below and only printed.
            JSONObject data = JsonUtils.getJsonObject(jsonObject, "data");
            this.fragment.updateHeader(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<JsonObject> apiCall, Throwable t) {
        JsonUtils.dismissDialog(this.dialog);
    }
}
