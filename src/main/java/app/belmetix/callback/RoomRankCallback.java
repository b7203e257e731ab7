/*
 * Shows the ranking screen's data. It closes the progress dialog, appends the ranking rows to the
 * list, sets a notice with the newest update time taken from the first row, and writes the user's
 * own rank after their nickname. A failure only closes the dialog.
 */
package app.belmetix.callback;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;

import app.api.ApiCallback;
import app.util.FormatUtils;

import common.util.JsonUtils;
import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.atv.star_room.AtvBelmeTixRank;

import retrofit2.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomRankCallback extends ApiCallback
{
    public final AtvBelmeTixRank rank;
    public final Dialog dialog;

    public RoomRankCallback(AtvBelmeTixRank rank, Context context, String message, Dialog dialog) {
        super(context, message);
        this.rank = rank;
        this.dialog = dialog;
    }

    @Override
    public void onResult(int resultCode, String message, JSONObject jsonData) {
        JsonUtils.dismissDialog(dialog);
        JSONObject data = JsonUtils.getObject(jsonData, "data");
        JSONObject myRanking = JsonUtils.getObject(data, "my_ranking");
        JSONArray rankingList = JsonUtils.getArray(data, "list");
        // appendItems adds to the rows already shown, so a second reply extends the list instead
        // of replacing it.
        rank.rankList.appendItems(rankingList);
        if (rankingList.length() > 0) {
            // The update time comes from the first row only; with an empty list, the notice text
            // stays as it was.
            JSONObject rankingJson = JsonUtils.getObjectAt(rankingList, 0);
            String date = JsonUtils.getString(rankingJson, "reg_dttm");
            // reg_dttm is reformatted with the pattern yyyy-MM-dd a hh:mm, a 12-hour clock with an
            // AM/PM marker, and placed after the fixed notice line.
            date = "순위는 하루 한번씩 업데이트 됩니다." + "\n최근 업데이트 : " + FormatUtils.formatDate(date, "yyyy-MM-dd a hh:mm");
            rank.updateDateText.setText(date);
        }

        // 기본메시지는 등록되지 않았습니다.
        // 등록된 경우만 1위 같은 거
        int ranking = JsonUtils.optInt(myRanking, "rank", 0);
        // The nickname is HTML-escaped before the markup is built, so characters such as < or & in
        // it display as text instead of being read as tags by Html.fromHtml.
        String text = ranking > 0
                ? android.text.TextUtils.htmlEncode(rank.nickName) + " <font color='red'><b>" + ranking + "위</b></font>"
                : android.text.TextUtils.htmlEncode(rank.nickName) + " <font color='red'>등록된 순위가 없습니다.</font>";
        rank.myRankText.setText(Html.fromHtml(text));
    }

    @Override
    public void onFailure(Call<JsonObject> apiCall, Throwable t) {
        JsonUtils.dismissDialog(dialog);
    }
}
