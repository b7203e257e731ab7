/*
 * Finishes a vote request. It closes the loading dialog. A nonzero response code with a non-blank
 * message shows that message and stops there. Otherwise it shows a vote-complete popup and calls
 * applyVoteResult with the mission id, vote type and vote count kept from the constructor. A
 * failure only closes the dialog, so applyVoteResult runs only after a reply that passes the error
 * check.
 */
package app.board.fragment;

import android.app.Dialog;
import android.content.Context;

import app.api.ApiCallback;
import app.util.ActionAlertDialog;
import app.util.DialogHelper;
import app.util.FormatUtils;

import common.util.JsonUtils;

import com.solvira.mytrot_dongwon.R;

import org.json.JSONObject;
import retrofit2.Call;
import com.google.gson.JsonObject;

public class VoteResultCallback extends ApiCallback {
    public final VoteFragment fragment;
    public final Dialog dialog;
    public final String voteName;
    public final int voteCount;
    public final int missionId;
    public final int voteType;

    public VoteResultCallback(VoteFragment fragment, Context context, String id, Dialog dialog, String voteName,
                              int voteCount, int missionId, int voteType) {
        super(context, id);
        this.fragment = fragment;
        this.dialog = dialog;
        this.voteName = voteName;
        this.voteCount = voteCount;
        this.missionId = missionId;
        this.voteType = voteType;
    }

    @Override
    public void onResult(int responseCode, String message, JSONObject jsonObject) {
        try {
            JsonUtils.dismissDialog(this.dialog);
            if (responseCode != 0 && !FormatUtils.isBlank(message)) {
                new DialogHelper().showMessage(this.fragment.getContext(), message);
                return;
            }
            // With no server message, the text is built from the stored name and count. For
            // example, a count of 3 reports that 3 vote tickets went to voteName.
            if (FormatUtils.isBlank(message)) {
                message = String.format("%s 님에게 투표권 %d장이 투표 되었습니다.", this.voteName, this.voteCount);
            }
            if (!FormatUtils.isBlank(message)) {
                ActionAlertDialog alert = new ActionAlertDialog();
                // An even FormatUtils.currentMinute() value picks img_pop_vote_1, an odd one picks
                // img_pop_vote_2.
                int imgRes = FormatUtils.currentMinute() % 2 == 0 ? R.drawable.img_pop_vote_1 : R.drawable.img_pop_vote_2;
                alert.showActionAlert(this.fragment.getContext(), "투표 완료", message, imgRes);
            }
            this.fragment.applyVoteResult(this.missionId, this.voteType, this.voteCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<JsonObject> apiCall, Throwable t) {
        JsonUtils.dismissDialog(this.dialog);
    }
}
