/*
 * Loads the saved alarm preferences into the alarm settings screen. The reply's "data" object
 * holds one flag per category, and each flag equal to "Y" selects the matching checkbox. After
 * that, the screen's updateAllCheckState recomputes its combined state from those boxes, so that
 * call must come after the selections.
 */
package app.more;

import android.app.Dialog;
import android.content.Context;

import app.api.ApiCallback;
import common.util.JsonUtils;
import com.google.gson.JsonObject;
import retrofit2.Call;

import com.solvira.mytrot_dongwon.atv.more.AtvMoreAlramSet;

import org.json.JSONObject;

public class AlarmSettingsCallback extends ApiCallback {
    public final AtvMoreAlramSet alarmSet;
    public final Dialog dialog;

    public AlarmSettingsCallback(AtvMoreAlramSet alarmSet, Context context, String tag, Dialog dialog) {
        super(context, tag);
        this.alarmSet = alarmSet;
        this.dialog = dialog;
    }

    @Override
    public void onResult(int code, String message, JSONObject json) {
        JsonUtils.dismissDialog(dialog);

        // The code is not checked here, so the flags are read from whatever "data" the reply
        // carries.
        JSONObject data = JsonUtils.getObject(json, "data");

        String favYn = JsonUtils.getString(data, "favorite_yn");
        String etcYn = JsonUtils.getString(data, "etc_yn");
        JsonUtils.getString(data, "admin_yn");
        String promoYn = JsonUtils.getString(data, "event_yn");
        String boardYn = JsonUtils.getString(data, "community_yn");

        // Only selection is set in these branches: a flag other than "Y" leaves its checkbox as it
        // was before the reply.
        if (favYn.equals("Y")) {
            alarmSet.artistCheckBox.setSelected(true);
        }

        if (etcYn.equals("Y")) {
            alarmSet.etcCheckBox.setSelected(true);
        }

        if (promoYn.equals("Y")) {
            alarmSet.eventCheckBox.setSelected(true);
        }

        if (boardYn.equals("Y")) {
            alarmSet.boardCheckBox.setSelected(true);
        }

        AtvMoreAlramSet.updateAllCheckState(alarmSet);
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        // On failure the checkboxes keep their current state.
        JsonUtils.dismissDialog(dialog);
    }
}
