/*
 * Tells the server that playback of the current video has started, but only when the user is
 * logged in. The request carries the encrypted user number and the video number, and the reply
 * goes to VodRequestCallback.
 */
package app.vod.listener;

import app.api.ApiService;
import app.api.RetrofitClient;
import app.util.AppPrefs;
import com.google.gson.JsonObject;
import retrofit2.Call;

import com.solvira.mytrot_dongwon.atv.vod.AtvVod;

public class VodLoadTask implements Runnable {

    public final AtvVod vod;

    public VodLoadTask(AtvVod vod) {
        this.vod = vod;
    }

    @Override
    public void run() {
        AppPrefs prefs = AppPrefs.getInstance();
        AtvVod.asContext(vod);
        if (prefs.isLoggedIn(vod)) {
            int vodNo = vod.currentVodNo();
            ApiService svc = RetrofitClient.createRetrofit().create(ApiService.class);
            String encUserNo = AppPrefs.getInstance().getUserNoEnc(vod);
            Call<JsonObject> call = svc.startArtistVodPlay(encUserNo, vodNo);
            call.enqueue(new VodRequestCallback(vod, vod, call.toString()));
            // The flag is set only on the logged-in path, after the request is queued.
            // VodPlayClickListener reads it to decide whether to call requestVod.
            vod.isRequesting = true;
        }
    }
}
