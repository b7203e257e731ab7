/*
 * Handles a draw result for AtvEventPP after dismissing the loading dialog. A non-zero code may
 * replace the list rows and then shows the server message; only code 1 closes the activity on
 * click. On success, "bonus_num" from 1 to 5 selects a rank drawable shown in an action alert
 * titled with the event name. Any other number falls back to a plain message. Both success dialogs
 * finish the activity when clicked.
 */
package app.event.response;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import app.ads.DialogClickListener;
import app.api.ApiCallback;
import app.util.ActionAlertDialog;
import app.util.DialogHelper;

import common.util.JsonUtils;
import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.atv.event.AtvEventPP;

import retrofit2.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventRankResponse extends ApiCallback {

    /*
     * Instance variables
     */
    public final AtvEventPP activity;
    public final Dialog dialog;

    /*
     *
     * Constructor
     *
     */
    public EventRankResponse(AtvEventPP activity, Context context, String successMessage, Dialog dialog) {
        super(context, successMessage);
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResult(int code, final String message, JSONObject response) {
        JsonUtils.dismissDialog(dialog);

        if (code != 0) {
            JSONObject data = JsonUtils.getJsonObject(response, "data");
            JSONObject bonus = JsonUtils.getJsonObject(data, "bonus");

            // This "list" is read from the top level of the response, not from "data". Only a
            // non-empty array replaces the rows, so a null or empty one leaves the current list as
            // it is.
            JSONArray list = JsonUtils.getJsonArray(response, "list");
            if (list != null && list.length() > 0) {
                activity.multiList.clearItems();
                activity.multiList.appendItems(list);
                activity.multiList.setNoDataVisibility(activity.multiList.getCountAll() < 1);
            }

            DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.listener = new DialogClickListener() {
                @Override
                public void onDialogClick(DialogInterface dialogInterface, int i) {
                    // The listener captures code. Only code 1 closes the activity; other error
                    // codes leave the screen open after the click.
                    if (code == 1) activity.finish();
                }
            };
            dialogHelper.showMessage(activity, message);
            return;
        }

        JSONObject data = JsonUtils.getJsonObject(response, "data");
        int bonusNum = JsonUtils.getInt(data, "bonus_num");

        // -1 means no rank image. For example, a bonus_num of 0 or 6 matches no case, so drawable
        // stays -1 and the plain message branch runs.
        int drawable = -1;
        switch (bonusNum) {
            case 1: drawable = R.drawable.ic_draw_rank_1; break;
            case 2: drawable = R.drawable.ic_draw_rank_2; break;
            case 3: drawable = R.drawable.ic_draw_rank_3; break;
            case 4: drawable = R.drawable.ic_draw_rank_4; break;
            case 5: drawable = R.drawable.ic_draw_rank_5; break;
        }

        // This branch is taken only when one of the five cases set a drawable resource.
        if (drawable > -1) {
            ActionAlertDialog actionAlertDialog = new ActionAlertDialog();
            actionAlertDialog.listener = new DialogClickListener() {
                @Override
                public void onDialogClick(DialogInterface dialog, int which) {
                    activity.finish();
                }
            };
            actionAlertDialog.showActionAlert(activity, "추억의 뽑기", message, drawable);

        } else {
            DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.listener = new DialogClickListener() {
                @Override
                public void onDialogClick(DialogInterface dialogInterface, int i) {
                    activity.finish();
                }
            };
            dialogHelper.showMessage(activity, message);
        }
    }

    @Override
    public void onFailure(Call<JsonObject> apiCall, Throwable throwable) {
        JsonUtils.dismissDialog(dialog);
    }
}
