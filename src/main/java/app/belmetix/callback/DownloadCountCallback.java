/*
 * Raises the locally held download count after the server accepts a download, so the header shows
 * the new figure without reloading the board. A failure leaves the count as it was.
 */
package app.belmetix.callback;

import android.content.Context;

import app.api.ApiCallback;

import common.util.JsonUtils;
import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.atv.star_room.AtvBelmeTixInfo;

import retrofit2.Call;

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
        // A missing download_cnt counts as 0, so the first success stores 1; a stored 4 becomes 5.
        int cnt = JsonUtils.optInt(room.boardData, "download_cnt", 0);
        JsonUtils.put(room.boardData, "download_cnt", ++cnt);
        // Runs after the put so the header reads the updated value.
        room.refreshHeader();
    }

    @Override
    public void onFailure(Call<JsonObject> apiCall, Throwable t) {

    }
}
