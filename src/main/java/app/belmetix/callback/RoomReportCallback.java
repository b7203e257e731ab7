/*
 * Tells the user how a report request ended. After the progress dialog closes, a nonzero result
 * code shows the server's message as is. Code 0 shows the server's message, or a fixed receipt
 * notice when that message is blank. A network failure only closes the dialog.
 */
package app.belmetix.callback;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import app.ads.DialogClickListener;
import app.api.ApiCallback;
import app.util.DialogHelper;
import app.util.FormatUtils;

import common.util.JsonUtils;
import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.atv.star_room.AtvBelmeTixInfo;

import retrofit2.Call;

import org.json.JSONObject;

public class RoomReportCallback extends ApiCallback
{
    public final AtvBelmeTixInfo info;
    public final Dialog dialog;

    public RoomReportCallback(AtvBelmeTixInfo info, Context context, String message, Dialog dialog) {
        super(context, message);
        this.info = info;
        this.dialog = dialog;
    }

    @Override
    public void onResult(int resultCode, String message, JSONObject jsonData) {
        JsonUtils.dismissDialog(dialog);
        // Only 0 counts as success here; any other code, negative ones included, is treated as a
        // rejection.
        if (resultCode != 0) {
            new DialogHelper().showMessage(info, message);
        } else {
            // The default text is used only on success; an error with a blank message shows that
            // blank message.
            if (FormatUtils.isBlank(message))
                message = "신고 접수가 완료 되었습니다.\n\n최대한 빨리 확인/처리해서 회신 드리겠습니다.";
            DialogHelper helper = new DialogHelper();
            // The listener does nothing, so closing the notice has no further effect on the
            // screen.
            helper.listener = new DialogClickListener() {
                @Override
                public void onDialogClick(DialogInterface dialog, int which) {
                }
            };
            helper.showMessage(info, message);
        }
    }

    @Override
    public void onFailure(Call<JsonObject> apiCall, Throwable t) {
        JsonUtils.dismissDialog(dialog);
    }
}
