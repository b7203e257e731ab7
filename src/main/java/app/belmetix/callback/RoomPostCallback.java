/*
 * Runs after a reply is posted on the info screen. It closes the progress dialog, shows any server
 * message as a toast, then clears the reply box and reloads the board from scratch. A failure only
 * closes the dialog and keeps the typed text.
 */
package app.belmetix.callback;

import android.app.Dialog;
import android.content.Context;

import app.api.ApiCallback;
import app.util.DialogHelper;
import app.util.FormatUtils;

import common.util.JsonUtils;
import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.atv.star_room.AtvBelmeTixInfo;

import retrofit2.Call;

import org.json.JSONObject;

public class RoomPostCallback extends ApiCallback
{
    public final AtvBelmeTixInfo info;
    public final Dialog dialog;

    public RoomPostCallback(AtvBelmeTixInfo info, Context context, String message, Dialog dialog) {
        super(context, message);
        this.info = info;
        this.dialog = dialog;
    }

    @Override
    public void onResult(int resultCode, String message, JSONObject jsonData) {
        JsonUtils.dismissDialog(dialog);
        // A blank message skips the toast entirely.
        if (!FormatUtils.isBlank(message)) {
            DialogHelper.showToast(info, message, 2);
        }
        // Order matters: the input is cleared and the list reset before loadBoard refills it.
        info.edtReply.setText("");
        info.listView.clearItems();
        // loadBoard is called with true only after clearItems has emptied the list.
        info.loadBoard(true);
    }

    @Override
    public void onFailure(Call<JsonObject> apiCall, Throwable t) {
        JsonUtils.dismissDialog(dialog);
    }
}
