package app.more;

import android.content.Context;

import app.api.ApiCallback;
import c.f.e.t;

import com.solvira.mytrot_dongwon.atv.more.AtvMoreNotice;

import org.json.JSONObject;

public class NoticeCallback extends ApiCallback {
    public final AtvMoreNotice notice;

    public NoticeCallback(AtvMoreNotice notice, Context context, String tag) {
        super(context, tag);
        this.notice = notice;
    }

    /**
     * Both result and failure are ignored, so nothing on screen changes whatever the response.
     */
    @Override
    public void onResult(int code, String message, JSONObject json) {

    }

    @Override
    public void onFailure(j.b_2<t> call, Throwable t) {

    }
}
