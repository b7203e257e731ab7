/*
 * Handles the mission status reply. It dismisses the progress dialog, offers a reward prompt when
 * a reward is available but not yet taken, and shows the top text when there are unread pushes.
 * Exceptions during handling are printed and swallowed, and a failed call only dismisses the
 * dialog.
 */
package app.vote.listener;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import app.ads.DialogClickListener;
import app.api.ApiCallback;
import app.util.DialogHelper;
import com.google.gson.JsonObject;
import common.util.JsonUtils;
import retrofit2.Call;

import com.solvira.mytrot_dongwon.atv.vote.AtvVote;

import org.json.JSONObject;

public class VoteRewardCallback extends ApiCallback {

    public final AtvVote vote;
    public final Dialog dialog;

    public VoteRewardCallback(AtvVote vote, Context ctx, String tag, Dialog dialog) {
        super(ctx, tag);
        this.vote = vote;
        this.dialog = dialog;
    }

    @Override
    public void onResult(int code, String msg, JSONObject response) {
        try {
            JsonUtils.dismissDialog(dialog);
            JSONObject data = JsonUtils.getJSONObject(response, "data");
            String rewarded = JsonUtils.getString(data, "reward_yn");
            String canReward = JsonUtils.getString(data, "can_reward_yn");
            int pushUnread = JsonUtils.getInt(data, "push_unread_cnt");
            // Putting the constant first keeps a missing flag from throwing. For example,
            // can_reward_yn Y with reward_yn N shows the prompt, while Y with Y does not.
            if ("Y".equals(canReward) && "N".equals(rewarded)) {
                DialogHelper helper = new DialogHelper();
                helper.listener = new DialogClickListener() {
                    @Override
                    public void onDialogClick(DialogInterface d, int w) {
                        // The tab is chosen when the dialog button is clicked, not when the reply
                        // arrives: 4 if fullTabs is set, otherwise 2.
                        int tabId = vote.fullTabs ? 4 : 2;
                        AtvVote.selectTab(vote, tabId);
                    }
                };
                if (vote == null) throw null;
                helper.showMessage(vote, "미션 100% 달성하였습니다.\n\n미션 보상을 받으세요.");
            }
            // Runs whether or not the prompt was shown. A push_unread_cnt of 3 makes the text
            // visible, and 0 hides it.
            AtvVote.getTopText(vote).setVisibility(pushUnread > 0 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        JsonUtils.dismissDialog(dialog);
    }
}
