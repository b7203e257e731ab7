package app.vod.listener;

import android.content.Context;

import app.api.ApiCallback;
import c.f.e.t;
import j.b_2;

import com.solvira.mytrot_dongwon.atv.vod.AtvVod;

import org.json.JSONObject;

/**
 * Callback for the play report sent by VodLoadTask. Both the result and the failure are ignored
 * here.
 */
public class VodRequestCallback extends ApiCallback {

    public final AtvVod vod;

    public VodRequestCallback(AtvVod vod, Context ctx, String tag) {
        super(ctx, tag);
        this.vod = vod;
    }

    @Override public void onResult(int code, String msg, JSONObject json) { }
    @Override public void onFailure(b_2<t> call, Throwable t) { }
}
