/*
 * Callback for the certification mission check, whose reply is ignored. Both the result and a
 * failure are dropped, so the request only needs to reach the server.
 */
package app.billing.ui;

import android.content.Context;

import app.api.ApiCallback;

import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.atv.etc.AtvCertification;

import retrofit2.Call;

import org.json.JSONObject;

public class CertificationNoopCallback extends ApiCallback {
    private final AtvCertification certification;

    public CertificationNoopCallback(AtvCertification activity, Context ctx, String tag) {
        super(ctx, tag);
        certification = activity;
    }

    @Override
    public void onResult(int errorCode, String errorMessage, JSONObject result) {
        // Do nothing
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        // Do nothing
    }
}
