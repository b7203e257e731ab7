/*
 * Receives referral data for AtvMore without checking the code. After dismissing the loading
 * dialog, it stores "point" and "point_target" into friendPoint and ownPoint, each falling back to
 * 0. When a referral code is present, it saves the code to the "spu.pn.sys" prefs and shows an
 * HTML invite line with the code and the referral count.
 */
package app.more;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;

import app.api.ApiCallback;
import app.util.AppPrefs;
import app.util.FormatUtils;
import app.util.PrefStore;

import common.util.JsonUtils;
import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.atv.more.AtvMore;

import retrofit2.Call;

import org.json.JSONObject;

public class MoreRecommendResponse extends ApiCallback {

    /*
     * Instance variables
     */
    public final AtvMore more;
    public final Dialog dialog;

    /*
     *
     * Constructor
     *
     */
    public MoreRecommendResponse(AtvMore more, Context context, String successMessage, Dialog dialog) {
        super(context, successMessage);
        this.more = more;
        this.dialog = dialog;
    }

    @Override
    public void onResult(int code, final String message, JSONObject response) {
        JsonUtils.dismissDialog(dialog);

        JSONObject data = JsonUtils.getJsonObject(response, "data");
        String rcmdCode = JsonUtils.getString(data, "rcmd_code");
        int rcmdCount = JsonUtils.getInt(data, "rcmd_cnt", 0);
        // Because of the 0 default, both fields become non-negative unless the server sends a
        // negative value. MoreProductsResponse then no longer requests this data.
        more.friendPoint = JsonUtils.getInt(data, "point", 0);
        more.ownPoint = JsonUtils.getInt(data, "point_target", 0);

        // A blank code leaves both the stored code and the hint text unchanged.
        if (!FormatUtils.isBlank(rcmdCode)) {
            // 사용자 추천인 코드 (prefStore에 저장)
            PrefStore prefStore = AppPrefs.getInstance();
            prefStore.putStringPref(more, "spu.pn.sys", "SPU_K_RCMD_CODE", rcmdCode);

            StringBuilder text = new StringBuilder();
            // For example, code ABC123 and rcmd_cnt 4 give the colored code in parentheses, a
            // <br>, then the member count line ending in 4명.
            text.append("초대하기 (").append("추천인 코드 : <font color='#d4364f'>").append(rcmdCode).append("</font>").append(")");
            // rcmdCount falls back to 0, so this line is added unless the server sends a negative
            // count.
            if (rcmdCount >= 0) text.append("<br>내 추천인 코드를 입력한 회원 수 : ").append(rcmdCount).append("명");

            // Html.fromHtml turns the font color and <br> tags into styled text.
            more.hintShare02Text.setText(Html.fromHtml(text.toString()));
        }
    }

    @Override
    public void onFailure(Call<JsonObject> apiCall, Throwable throwable) {
        JsonUtils.dismissDialog(dialog);
    }
}
