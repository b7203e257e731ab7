/*
 * Handles the reply for the completed-donation list that the schedule fragment's second tab
 * requests. After closing the owner's loading dialog it shows the done_data summary and puts the
 * rows from data.list_data into the owner's list, replacing them when reload is true. On failure
 * it only closes the dialog.
 */
package app.board.fragment;

import android.content.Context;

import app.api.ApiCallback;
import common.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import retrofit2.Call;
import com.google.gson.JsonObject;

public class DonatePageCallback extends ApiCallback {
    public final boolean reload;
    public final ScheduleFragment owner;

    public DonatePageCallback(ScheduleFragment owner, Context context, String tag, boolean reload) {
        super(context, tag);
        this.owner = owner;
        this.reload = reload;
    }

    @Override
    public void onResult(int resultCode, String resultMessage, JSONObject responseObject) {
        // Closed first, so the dialog goes away even when the parsing below throws and the
        // exception is only printed.
        JsonUtils.dismissDialog(owner.progressDialog);

        try {
            JSONObject dataJson = JsonUtils.getJSONObject(responseObject, "data");
            JSONArray dataArray = JsonUtils.getJSONArray(dataJson, "list_data");
            JSONObject userStat = JsonUtils.getJSONObject(dataJson, "done_data");

            // The summary is set before the rows, so the header is updated even if the list step
            // throws.
            ScheduleFragment.showDonateSummary(owner, userStat);

            // When reload is false the rows are added after the ones already listed.
            if (reload) {
                owner.listView.clearItems();
            }
            owner.listView.appendItems(dataArray);

            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject itemJson = JsonUtils.getJsonObjectAt(dataArray, i);
                JsonUtils.getIntOrDefault(itemJson, "donate_goal_point", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        JsonUtils.dismissDialog(owner.progressDialog);
    }
}
