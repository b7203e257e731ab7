/*
 * Handles the server config reply. The progress dialog is dismissed on both success and failure,
 * and on success the data.config_info object is stored through AppPrefs.
 */
package app.vote.listener;

import android.app.Dialog;
import android.content.Context;

import app.api.ApiCallback;
import app.util.AppPrefs;
import com.google.gson.JsonObject;
import common.util.JsonUtils;
import retrofit2.Call;

import com.solvira.mytrot_dongwon.atv.vote.AtvVote;

import org.json.JSONObject;

public class VoteConfigCallback extends ApiCallback {

    public final AtvVote vote;
    public final Dialog dialog;

    public VoteConfigCallback(AtvVote vote, Context ctx, String tag, Dialog dialog) {
        super(ctx, tag);
        this.vote = vote;
        this.dialog = dialog;
    }

    @Override
    public void onResult(int code, String msg, JSONObject response) {
        // Dismissing comes first, so the dialog closes even if parsing or saving then throws.
        JsonUtils.dismissDialog(dialog);
        // The lookup goes through data first, then config_info; what a missing key yields depends
        // on JsonUtils.
        JSONObject data = JsonUtils.getJSONObject(response, "data");
        JSONObject config = JsonUtils.getJSONObject(data, "config_info");
        AppPrefs prefs = AppPrefs.getInstance();
        if (vote == null) throw null;
        prefs.saveServerConfig(vote, config);
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        JsonUtils.dismissDialog(dialog);
    }
}
