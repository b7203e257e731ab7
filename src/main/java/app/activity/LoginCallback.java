/*
 * Handles the reply to a member registration request by logging in whatever the result code. It
 * passes snsId as both login mode and SNS id, "A" as the id and no completion listener; failures
 * are ignored.
 */
package app.activity;

import android.content.Context;

import app.api.ApiCallback;

import com.google.gson.JsonObject;

import retrofit2.Call;

import org.json.JSONObject;

public class LoginCallback extends ApiCallback {
    public final BaseActivity activity;
    public final String snsId;

    public LoginCallback(BaseActivity activity, Context ctx, String tag, String snsId) {
        super(ctx, tag);
        this.activity = activity;
        this.snsId = snsId;
    }

    @Override
    public void onResult(int code, String msg, JSONObject data) {
        BaseActivity baseActivity = this.activity;
        String str = this.snsId;
        baseActivity.login(str, "", "A", str, null);
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
    }
}
