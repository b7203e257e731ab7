/*
 * Receives the reply to the start-playback request that VodLoadTask queues, and does nothing with
 * either outcome beyond what ApiCallback itself does.
 */
package app.vod.listener;

import android.content.Context;

import app.api.ApiCallback;
import com.google.gson.JsonObject;
import retrofit2.Call;

import com.solvira.mytrot_dongwon.atv.vod.AtvVod;

import org.json.JSONObject;

public class VodRequestCallback extends ApiCallback {

    public final AtvVod vod;

    public VodRequestCallback(AtvVod vod, Context ctx, String tag) {
        super(ctx, tag);
        this.vod = vod;
    }

    @Override public void onResult(int code, String msg, JSONObject json) { }
    @Override public void onFailure(Call<JsonObject> call, Throwable t) { }
}
