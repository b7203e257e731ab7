/*
 * Handles the event list result for AtvEventPP. It first dismisses the loading dialog, and a
 * non-zero code only shows the server message. On success it sets remainingSeconds from "diff",
 * restarts the shared countdown timer, and fills the five reward items from the "bonus" object. It
 * then loads the "list" rows into multiList, and an empty list shows a notice that closes the
 * activity.
 */
package app.event.response;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import app.ads.DialogClickListener;
import app.api.ApiCallback;
import app.util.DialogHelper;

import common.util.JsonUtils;
import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.atv.event.AtvEventPP;

import retrofit2.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventListResponse extends ApiCallback {

    /*
     * Instance variables
     */
    public final AtvEventPP activity;
    public final Dialog dialog;
    /**
     * When true, the existing rows are cleared before the new ones are appended. When false, the
     * new rows are added after the current ones.
     */
    public final boolean refresh;

    /*
     *
     * Constructor
     *
     */
    public EventListResponse(AtvEventPP activity, Context context, String successMessage, Dialog dialog, boolean refresh) {
        super(context, successMessage);
        this.activity = activity;
        this.dialog = dialog;
        this.refresh = refresh;
    }

    @Override
    public void onResult(int code, String message, JSONObject response) {
        JsonUtils.dismissDialog(dialog);

        if (code != 0) {
            DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.showMessage(activity, message);
            return;
        }

        JSONObject data = JsonUtils.getJsonObject(response, "data");
        JSONObject bonus = JsonUtils.getJsonObject(data, "bonus");

        // Falls back to -1 when "diff" is missing. The timer's ticks then count down from this
        // value.
        activity.remainingSeconds = JsonUtils.getInt(data, "diff", -1);
        if (activity.countDownTimer == null) {
            // The timer is created only once per activity, with a fixed 14,400,000 ms length
            // (14,400 one-second ticks). That length is not taken from "diff".
            activity.countDownTimer = new EventCountdownTimer(activity, 14400000L, 1000L);
        }

        // 여기서 이 countDown Timer를 set, start한다.
        activity.countDownTimer.cancel();
        // The cancel() call above stops any run in progress, so start() begins a fresh countdown
        // from the full length.
        activity.countDownTimer.start();

        // The bonus keys "1" to "5" map in order to rewardItem1 to rewardItem5. A missing key
        // passes whatever getJsonObject returns to setData.
        for (int i = 1; i <= 5; i++) {
            JSONObject ru = JsonUtils.getJsonObject(bonus, String.valueOf(i));
            switch (i) {
                case 1: activity.rewardItem1.setData(ru); break;
                case 2: activity.rewardItem2.setData(ru); break;
                case 3: activity.rewardItem3.setData(ru); break;
                case 4: activity.rewardItem4.setData(ru); break;
                case 5: activity.rewardItem5.setData(ru); break;
            }
        }

        JSONArray list = JsonUtils.getJsonArray(data, "list");

        if (refresh) activity.multiList.clearItems();
        activity.multiList.appendItems(list);
        // The no-data view follows the total row count after appending, not the size of this page.
        activity.multiList.setNoDataVisibility(activity.multiList.getCountAll() < 1);

        // An empty list means no draw is running. Clicking the notice finishes the activity.
        if (list.length() < 1) {
            DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.listener = new DialogClickListener() {
                @Override
                public void onDialogClick(DialogInterface dialogInterface, int i) {
                    activity.finish();
                }
            };
            dialogHelper.showMessage(activity, "진행중인 뽑기가 없습니다.\n\n잠시 후에 다시 이용해주세요.");
        }
    }

    @Override
    public void onFailure(Call<JsonObject> apiCall, Throwable throwable) {
        JsonUtils.dismissDialog(dialog);
    }
}
