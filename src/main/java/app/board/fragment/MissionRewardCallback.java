/*
 * Handles the reply to the reward request started by the receive button. It closes the loading
 * dialog. When data.reward_yn is "Y", it stores that on the fragment, relabels the button, reloads
 * the mission list and shows a reward popup with the server message. Any other reply shows the
 * server message in a plain dialog, and only when that message is not blank.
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

public class MissionRewardCallback extends ApiCallback {
    public final MissionFragment fragment;
    public final Dialog dialog;

    public MissionRewardCallback(MissionFragment fragment, Context context, String id, Dialog dialog) {
        super(context, id);
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onResult(int responseCode, String message, JSONObject jsonObject) {
        try {
            JsonUtils.dismissDialog(this.dialog);

            JSONObject data = JsonUtils.getJsonObject(jsonObject, "data");
            String receiveYn = JsonUtils.getString(data, "reward_yn");

            if ("Y".equals(receiveYn)) {
                this.fragment.rewardStatus = receiveYn;
                MissionFragment.updateReceiveButton(this.fragment);
                this.fragment.loadMissions(true);

                ActionAlertDialog alert = new ActionAlertDialog();
                
                // The popup image alternates by parity: an even FormatUtils.currentMinute() value
                // such as 14 picks img_pop_point_1, an odd one such as 15 picks img_pop_point_2.
                int imgRes = FormatUtils.currentMinute() % 2 == 0 ?
                        R.drawable.img_pop_point_1 :
                        R.drawable.img_pop_point_2;

                alert.showActionAlert(
                        this.fragment.getContext()
                        , "미션 100% 달성"
                        , message
                        , imgRes
                );

            } else {
                if (!FormatUtils.isBlank(message))
                    new DialogHelper().showMessage(this.fragment.getContext(), message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<JsonObject> apiCall, Throwable t) {
        JsonUtils.dismissDialog(this.dialog);
    }
}
