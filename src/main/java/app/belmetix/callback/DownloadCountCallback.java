package app.belmetix.callback;

import android.content.Context;

import app.api.ApiCallback;

import common.util.JsonUtils;
import c.f.e.t;

import com.solvira.mytrot_dongwon.atv.star_room.AtvBelmeTixInfo;

import j.b_2;

import org.json.JSONObject;

public class DownloadCountCallback extends ApiCallback
{
    public final AtvBelmeTixInfo room;

    public DownloadCountCallback(AtvBelmeTixInfo room, Context context, String message) {
        super(context, message);
        this.room = room;
    }

    @Override
    public void onResult(int resultCode, String message, JSONObject jsonData) {
        // Bumps the local count instead of refetching; a missing count starts at 0, so the first
        // download shows 1.
        int cnt = JsonUtils.optInt(room.starInfoJson, "download_cnt", 0);
        JsonUtils.put(room.starInfoJson, "download_cnt", ++cnt);
        room.refreshHeader();
    }

    @Override
    public void onFailure(b_2<t> apiCall, Throwable t) {

    }
}
