/*
 * Shows the server's message as a toast when a point request succeeds, and ignores failures.
 */
package app.vod.listener;

import android.content.Context;

import app.api.ApiCallback;
import app.util.DialogHelper;
import app.util.FormatUtils;
import com.google.gson.JsonObject;
import retrofit2.Call;

import com.solvira.mytrot_dongwon.atv.vod.AtvVod;

import org.json.JSONObject;

public class VodPointCallback extends ApiCallback {

    public final AtvVod vod;

    public VodPointCallback(AtvVod vod, Context ctx, String tag) {
        super(ctx, tag);
        this.vod = vod;
    }

    @Override
    public void onResult(int code, String msg, JSONObject json) {
        // A blank message falls back to a fixed text saying that points were added.
        if (FormatUtils.isBlank(msg)) {
            msg = "포인트가 적립되었습니다.";
        }
        AtvVod.asContext(vod);
        DialogHelper.showToast(vod, msg, 2);
    }

    @Override public void onFailure(Call<JsonObject> call, Throwable t) { }
}
