/*
 * Handles the server reply to a dislike request for one board row. On success it changes that
 * row's hate_cnt in place in the fragment's list and redraws the adapter; otherwise it shows the
 * server message when one is given. Network failures are ignored.
 */
package app.board.fragment;

import android.content.Context;

import app.api.ApiCallback;
import app.util.DialogHelper;
import app.util.FormatUtils;
import common.util.JsonUtils;

import org.json.JSONObject;
import retrofit2.Call;
import com.google.gson.JsonObject;

public class DislikeCallback extends ApiCallback {
    /**
     * Index into fragment.boardList of the row to adjust. It is fixed at construction, so it must
     * still point to the same row when the reply arrives.
     */
    public final int position;
    public final BoardListFragment fragment;

    public DislikeCallback(BoardListFragment fragment, Context context, String tag, int position) {
        super(context, tag);
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onResult(int resultCode, String resultMessage, JSONObject object) {
        try {
            if (resultCode == 0) {
                String hateStatus = JsonUtils.getString(object, "data");
                JSONObject itemJson = fragment.boardList.getItemAt(position);
                int hate = JsonUtils.getInt(itemJson, "hate_cnt");
                // For example, hate_cnt 3 becomes 4 when data is "inc", and any other value gives
                // 2.
                if (hateStatus.equals("inc")) {
                    hate++;
                } else {
                    hate--;
                }
                JsonUtils.putValue(itemJson, "hate_cnt", hate);
                fragment.boardList.getAdapter().notifyDataSetChanged();
            } else {
                if (!FormatUtils.isBlank(resultMessage)) {
                    DialogHelper helper = new DialogHelper();
                    helper.showMessage(fragment.getContext(), resultMessage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
    }
}
