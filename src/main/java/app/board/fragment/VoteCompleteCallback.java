/*
 * Closes the loading dialog, then asks the VoteFragment to fetch its ad reward info again. A reply
 * with a nonzero response code and a non-blank message shows that message instead and skips the
 * fetch. A failure only closes the dialog.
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

public class VoteCompleteCallback extends ApiCallback {
    public final VoteFragment fragment;
    public final Dialog dialog;

    public VoteCompleteCallback(VoteFragment fragment, Context context, String id, Dialog dialog) {
        super(context, id);
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onResult(int responseCode, String message, JSONObject jsonObject) {
        try {
            JsonUtils.dismissDialog(this.dialog);
            // A nonzero code with a blank message still goes on to fetchAdRewardInfo.
            if (responseCode != 0 && !FormatUtils.isBlank(message)) {
                new DialogHelper().showMessage(this.fragment.getContext(), message);
                return;
            }
            this.fragment.fetchAdRewardInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<JsonObject> apiCall, Throwable t) {
        JsonUtils.dismissDialog(this.dialog);
    }
}
