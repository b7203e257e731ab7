/*
 * Shows the attendance check's server message as a toast, then calls AtvVote.openAttend. A failed
 * call is ignored.
 */
package app.vote.listener;

import android.content.Context;

import app.api.ApiCallback;
import app.util.DialogHelper;
import com.google.gson.JsonObject;
import retrofit2.Call;

import com.solvira.mytrot_dongwon.atv.vote.AtvVote;

import org.json.JSONObject;

public class VoteResultCallback extends ApiCallback {

    public final AtvVote vote;

    public VoteResultCallback(AtvVote vote, Context ctx, String tag) {
        super(ctx, tag);
        this.vote = vote;
    }

    @Override
    public void onResult(int code, String msg, JSONObject response) {
        // Any exception, including the NullPointerException from a null vote, is printed and
        // swallowed. If the toast step throws, openAttend is skipped.
        try {
            if (vote == null) throw null;
            DialogHelper.showToast(vote, msg, 2);
            AtvVote.openAttend(vote);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) { }
}
