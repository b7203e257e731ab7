/*
 * Handles the reply for the donation status list that the schedule fragment's third tab requests.
 * It closes the owner's loading dialog, shows the done_data summary in the header and fills the
 * owner's list from data.list_data. On failure it only closes the dialog, leaving the list and
 * header as they were.
 */
package app.board.fragment;

import android.content.Context;

import app.api.ApiCallback;
import common.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import retrofit2.Call;
import com.google.gson.JsonObject;

public class DonateListCallback extends ApiCallback {
    public final boolean reload;
    public final ScheduleFragment owner;

    public DonateListCallback(ScheduleFragment owner, Context context, String tag, boolean reload) {
        super(context, tag);
        this.owner = owner;
        this.reload = reload;
    }

    @Override
    public void onResult(int resultCode, String resultMessage, JSONObject responseObject) {
        // Dismissed before parsing, so a malformed reply, which is caught below, still closes the
        // spinner.
        JsonUtils.dismissDialog(owner.progressDialog);

        try {
            JSONObject dataJson = JsonUtils.getJSONObject(responseObject, "data");
            JSONArray dataArray = JsonUtils.getJSONArray(dataJson, "list_data");
            JSONObject userStat = JsonUtils.getJSONObject(dataJson, "done_data");
            ScheduleFragment.showDonateSummary(owner, userStat);

            // When reload is false the rows are added after the ones already listed.
            if (reload) {
                owner.listView.clearItems();
            }
            owner.listView.appendItems(dataArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        JsonUtils.dismissDialog(owner.progressDialog);
    }
}
