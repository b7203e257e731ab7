/*
 * Removes one row from the info screen's list once the server confirms its deletion, using the
 * position captured when the delete was requested. A failure only closes the progress dialog.
 */
package app.belmetix.callback;

import android.app.Dialog;
import android.content.Context;

import app.api.ApiCallback;

import common.util.JsonUtils;
import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.atv.star_room.AtvBelmeTixInfo;

import retrofit2.Call;

import org.json.JSONObject;

public class RoomItemDeleteCallback extends ApiCallback
{
    public final AtvBelmeTixInfo room;
    public final Dialog dialog;
    /**
     * The row is looked up by this index when the reply arrives, not when the request was sent.
     */
    public final int position;

    public RoomItemDeleteCallback(AtvBelmeTixInfo room, Context context, String message, Dialog dialog, int pos) {
        super(context, message);
        this.room = room;
        this.dialog = dialog;
        this.position = pos;
    }

    @Override
    public void onResult(int resultCode, String message, JSONObject jsonData) {
        try {
            JsonUtils.dismissDialog(dialog);
            // The item is fetched by position and then removed as an object, so the adapter's
            // remove decides which matching entry goes.
            JSONObject itemJson = room.listView.getAdapter().getItem(position);
            room.listView.getAdapter().remove(itemJson);
            room.listView.getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<JsonObject> apiCall, Throwable t) {
        JsonUtils.dismissDialog(dialog);
    }
}
