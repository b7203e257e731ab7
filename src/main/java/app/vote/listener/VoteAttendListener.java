/*
 * Runs after an attendance ad closes. It clears the shared primary callback, stores today's date
 * as the attendance date, then sends the attendance check, whose reply goes to VoteResultCallback.
 */
package app.vote.listener;

import app.ads.AdCallback;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.util.AppPrefs;
import app.util.FormatUtils;
import com.google.gson.JsonObject;
import retrofit2.Call;

import com.solvira.mytrot_dongwon.atv.vote.AtvVote;

public class VoteAttendListener implements AdCallback {

    public final AtvVote vote;

    public VoteAttendListener(AtvVote vote) {
        this.vote = vote;
    }

    @Override
    public void onAdClosed() {
        AtvVote.getSharedState().primaryCallback = null;
        AppPrefs prefs = AppPrefs.getInstance();
        if (vote == null) throw null;
        String today = FormatUtils.today();
        // The date is saved before the request is sent, so it stays saved even if the check fails.
        prefs.putStringPref(vote, "spu.pn.sys", "SPU_K_ATTEND_DATE", today);
        ApiService svc = RetrofitClient.createRetrofit().create(ApiService.class);
        String encUserNo = AppPrefs.getInstance().getUserNoEnc(vote);
        Call<JsonObject> call = svc.checkAttendance(encUserNo);
        call.enqueue(new VoteResultCallback(vote, vote, call.toString()));
    }
}
