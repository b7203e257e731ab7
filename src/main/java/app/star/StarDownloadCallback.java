/*
 * Counts a finished download on the star post screen. Each result adds one to "download_cnt" in
 * viewData and then redraws the header.
 */
package app.star;

import android.content.Context;

import app.api.ApiCallback;
import common.util.JsonUtils;
import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.atv.star.AtvStarInfo;

import org.json.JSONObject;

public class StarDownloadCallback extends ApiCallback {
    public final AtvStarInfo starInfo;

    public StarDownloadCallback(AtvStarInfo starInfo, Context context, String tag) {
        super(context, tag);
        this.starInfo = starInfo;
    }

    @Override
    public void onResult(int code, String message, JSONObject json) {
        // A missing count starts from 0, so the first result stores 1. The code is not checked.
        int downloadCount = JsonUtils.getInt(starInfo.viewData, "download_cnt", 0);
        downloadCount += 1;
        JsonUtils.putValue(starInfo.viewData, "download_cnt", downloadCount);
        starInfo.refreshHeader();
    }

    /**
     * Failure leaves the count unchanged.
     */
    @Override
    public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {

    }
}
