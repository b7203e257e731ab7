/*
 * Receives a reply on behalf of the notice screen but acts on neither the result nor a failure.
 * The held notice screen is not touched by either path.
 */
package app.more;

import android.content.Context;

import app.api.ApiCallback;
import com.google.gson.JsonObject;
import retrofit2.Call;

import com.solvira.mytrot_dongwon.atv.more.AtvMoreNotice;

import org.json.JSONObject;

public class NoticeCallback extends ApiCallback {
    public final AtvMoreNotice notice;

    public NoticeCallback(AtvMoreNotice notice, Context context, String tag) {
        super(context, tag);
        this.notice = notice;
    }

    /**
     * Code, message and json are all ignored.
     */
    @Override
    public void onResult(int code, String message, JSONObject json) {

    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {

    }
}
