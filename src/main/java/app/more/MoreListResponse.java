/*
 * Processes the draw ticket list for AtvMore; a non-zero code only shows the server message. On
 * success it stores "diff" as the remaining seconds, refreshes the time text and starts the ad
 * countdown. It also sets the event view's visibility from the list and the user's settings, and
 * writes a summary of total and unused tickets. Failures are ignored, and this callback has no
 * loading dialog.
 */
package app.more;

import android.content.Context;
import android.view.View;

import app.api.ApiCallback;
import app.util.AppPrefs;
import app.util.DialogHelper;
import app.util.FormatUtils;

import common.util.JsonUtils;
import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.atv.more.AtvMore;

import retrofit2.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreListResponse extends ApiCallback {

    /*
     * Instance variables
     */
    public final AtvMore more;

    /*
     *
     * Constructor
     *
     */
    public MoreListResponse(AtvMore more, Context context, String successMessage) {
        super(context, successMessage);
        this.more = more;
    }

    @Override
    public void onResult(int code, String message, JSONObject response) {

        if (code != 0) {
            DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.showMessage(more, message);
            return;
        }

        JSONObject data = JsonUtils.getJsonObject(response, "data");
        JSONArray result = JsonUtils.getJsonArray(data, "list");
        // Falls back to -1 when "diff" is absent.
        more.remainSeconds = JsonUtils.getInt(data, "diff", -1);

        // The text is refreshed before the countdown starts, so the new value appears at once.
        AtvMore.updateRemainTimeText(more);

        // 카운트다운 시작
        if (more.adCountdown == null) more.startTimers();
        // startTimers runs only while adCountdown is null. start() is then called on every
        // successful response.
        more.adCountdown.start();

        // A null or empty list hides the event view. A non-empty list shows it only when the user
        // level check passes and the full-screen ad setting equals "Y"; otherwise its visibility
        // is left as it was.
        if (result == null || result.length() < 1) {
            more.eventPpView.setVisibility(View.GONE);
        } else {
            if (AppPrefs.getInstance().isUserLevelEnough(more) && AppPrefs.getInstance().getUseAdFullScreen(more).equals("Y")) {
                more.eventPpView.setVisibility(View.VISIBLE);
            }
        }

        if (result != null && result.length() > 0) {
            // 아직 사용하지 않은(use_yn == "N") 항목 수
            int remainCount = 0;

            // Counts the items whose use_yn is "N". For example, items N, Y, N give a total of 3
            // with 2 remaining.
            for (int i = 0; i < result.length(); i++) {
                JSONObject item = JsonUtils.getJsonObject(result, i);
                String isOpen = JsonUtils.getString(item, "use_yn");
                if ("N".equals(isOpen)) remainCount += 1;
            }

            more.remainCountPpText.setText(
                    String.format("총 %s장, 지금 %s장 남았어요.",
                            FormatUtils.formatWon(result.length()),
                            FormatUtils.formatWon(remainCount)));
            // The summary is only made visible here. An empty list does not hide a summary shown
            // earlier.
            more.remainCountPpText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(Call<JsonObject> apiCall, Throwable throwable) {

    }
}
