/*
 * Refreshes the stored user for AtvMore. After dismissing the loading dialog, a zero code saves
 * the "data" object through AppPrefs.saveLoginUser and then rebinds the screen. The save comes
 * first, so bindUserInfo can show the new values. A non-zero code or a failure only closes the
 * dialog, leaving the stored user and the screen unchanged.
 */
package app.more;

import android.app.Dialog;
import android.content.Context;

import app.api.ApiCallback;
import app.util.AppPrefs;

import common.util.JsonUtils;
import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.atv.more.AtvMore;

import retrofit2.Call;

import org.json.JSONObject;

public class MoreInfoResponse extends ApiCallback {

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
    public MoreInfoResponse(AtvMore more, Context context, String successMessage, Dialog dialog) {
        super(context, successMessage);
        this.more = more;
        this.dialog = dialog;
    }

    @Override
    public void onResult(int code, String message, JSONObject response) {
        JsonUtils.dismissDialog(dialog);

        // "data" is read before the code is checked. On error it is simply not used.
        JSONObject jsonObject = JsonUtils.getJsonObject(response, "data");

        /* ---------------------------------------------------- */
        /* 사용자 갱신 (회원정보를 가져와서 저장해 놓는다) */
        /* ---------------------------------------------------- */
        if (code == 0) {
            /* 로컬 세팅(Prefs) 업데이트 (회원정보를 가져와서 저장해 놓는다) */
            AppPrefs.getInstance().saveLoginUser(more, jsonObject);
            /* 더보기 화면 갱신 */
            more.bindUserInfo();
        }
    }

    @Override
    public void onFailure(Call<JsonObject> apiCall, Throwable throwable) {
        // Failures show no message, so the screen keeps its earlier user info.
        JsonUtils.dismissDialog(dialog);
    }
}
