/*
 * Handles the certification request reply. It closes the progress dialog and shows the server's
 * error message on a non-zero code. Otherwise it shows the returned points, then fires a mission
 * check for the encrypted user number, whose reply is ignored.
 */
package app.billing.ui;

import android.app.Dialog;
import android.content.Context;

import app.api.ApiCallback;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.util.AppPrefs;
import app.util.DialogHelper;

import common.util.JsonUtils;
import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.atv.etc.AtvCertification;

import retrofit2.Call;

import org.json.JSONObject;

public class CertificationRequestCallback extends ApiCallback {
    private final AtvCertification certification;
    private final Dialog dialog;

    public CertificationRequestCallback(AtvCertification activity, Context ctx, String tag, Dialog dlgProgress) {
        super(ctx, tag);
        certification = activity;
        dialog = dlgProgress;
    }

    @Override
    public void onResult(int errorCode, String errorMessage, JSONObject result) {
        JsonUtils.dismissDialog(dialog);
        // Returning here means the mission check is sent only after a successful certification.
        if (errorCode != 0) {
            DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.showMessage(certification, errorMessage);
            return;
        }

        JSONObject data = JsonUtils.getObject(result, "data");
        certification.showPoints(data);

        // A new Retrofit client is built for this follow-up call, and the call's string form
        // serves as the callback tag.
        ApiService service = RetrofitClient.createRetrofit().create(ApiService.class);
        String userNo = AppPrefs.getInstance().getUserNoEnc(certification);
        Call<JsonObject> call = service.checkMissionGetCert(userNo);
        CertificationNoopCallback callback = new CertificationNoopCallback(certification, certification, call.toString());
        call.enqueue(callback);
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        JsonUtils.dismissDialog(dialog);
    }
}
