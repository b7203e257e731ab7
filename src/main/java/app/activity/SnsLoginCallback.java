/*
 * Handles the server's reply to an SNS account lookup by reading member_no and sns_id from the
 * data object. A blank member_no means a new account, so it sends an addMember request with the
 * login type, member number, SNS id, app version and saved registration key, and LoginCallback
 * logs in once that returns. Otherwise it logs in directly, but only when the returned sns_id
 * equals this callback's snsId; a mismatch does nothing. Failures are ignored.
 */
package app.activity;

import android.content.Context;

import app.api.ApiCallback;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.util.AppPrefs;
import app.util.AppUtils;
import app.util.FormatUtils;

import com.google.gson.JsonObject;

import common.util.JsonUtils;

import retrofit2.Call;

import org.json.JSONObject;

public class SnsLoginCallback extends ApiCallback {
    public final BaseActivity activity;
    public final String loginType;
    public final String memberNo;
    public final String snsId;

    public SnsLoginCallback(BaseActivity activity, Context ctx, String tag, String snsId, String loginType, String memberNo) {
        super(ctx, tag);
        this.activity = activity;
        this.snsId = snsId;
        this.loginType = loginType;
        this.memberNo = memberNo;
    }

    @Override
    public void onResult(int code, String msg, JSONObject data) {
        JSONObject recv = JsonUtils.getJsonObject(data, "data");
        String member_no = JsonUtils.getString(recv, "member_no");
        String sns_id = JsonUtils.getString(recv, "sns_id");
        JsonUtils.getString(recv, "login_type");
        if (FormatUtils.isBlank(member_no)) {
            // not registered yet: register the member, then log in
            BaseActivity baseActivity = this.activity;
            String type = this.loginType;
            String member = this.memberNo;
            String sns = this.snsId;
            Call<JsonObject> call = RetrofitClient.createRetrofit().create(ApiService.class).addMember(type, "", member, sns, "1", "MYTROT_DONGWON", AppUtils.getVersionName(baseActivity), AppPrefs.getInstance().getStringPref(baseActivity, "spu.pn.sys", "SPU_K_REGISTKEY", ""));
            // LoginCallback receives the login type as its snsId, so the follow-up login uses the
            // type as both mode and SNS id.
            call.enqueue(new LoginCallback(baseActivity, baseActivity, call.toString(), type));
        } else if (sns_id.equals(this.snsId)) {
            this.activity.login(this.loginType, "", this.memberNo, this.snsId, null);
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
    }
}
