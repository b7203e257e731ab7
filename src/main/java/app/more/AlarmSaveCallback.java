/*
 * Handles the server reply to saving the alarm settings screen's choices. The progress dialog is
 * dismissed first on both the result path and the failure path. A nonzero code shows the server
 * message and leaves the screen open, while code 0 shows a message whose click closes the screen.
 */
package app.more;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import app.ads.DialogClickListener;
import app.api.ApiCallback;
import app.util.DialogHelper;
import app.util.FormatUtils;
import common.util.JsonUtils;
import com.google.gson.JsonObject;
import retrofit2.Call;

import com.solvira.mytrot_dongwon.atv.more.AtvMoreAlramSet;

import org.json.JSONObject;

public class AlarmSaveCallback extends ApiCallback {
    public final AtvMoreAlramSet alarmSet;
    public final Dialog dialog;

    public AlarmSaveCallback(AtvMoreAlramSet alarmSet, Context context, String tag, Dialog dialog) {
        super(context, tag);
        this.alarmSet = alarmSet;
        this.dialog = dialog;
    }

    @Override
    public void onResult(int code, String message, JSONObject json) {
        JsonUtils.dismissDialog(dialog);

        if (code != 0) {
            new DialogHelper().showMessage(alarmSet, message);
            return;
        }

        // 0 for success
        if (FormatUtils.isBlank(message)) message = "저장 되었습니다.";
        // By this point a blank success message has been replaced with the default saved notice.
        DialogHelper helper = new DialogHelper();
        // Any click on the message dialog closes the screen, whichever button index it reports.
        helper.listener = new DialogClickListener() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which) {
                alarmSet.finish();
            }
        };

        helper.showMessage(alarmSet, message);
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        // A transport failure shows nothing to the user; only the progress dialog is closed.
        JsonUtils.dismissDialog(dialog);
    }
}
