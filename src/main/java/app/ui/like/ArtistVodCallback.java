/*
 * Handles the response to a request for one artist's bookmarked videos. It closes the progress
 * dialog, saves the returned list through AppPrefs, and opens the AtvVod screen with the artist's
 * name as the title. The owning fragment supplies the context for saving and starts the activity,
 * so it needs to be attached when the response arrives. A failure only closes the dialog.
 */
package app.ui.like;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import common.util.JsonUtils;
import com.google.gson.JsonObject;

import app.api.ApiCallback;
import app.util.AppPrefs;

import com.solvira.mytrot_dongwon.atv.vod.AtvVod;

import retrofit2.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArtistVodCallback extends ApiCallback {

    public final LikedArtistFragment owner;
    public final Dialog dialog;
    public final String title;

    public ArtistVodCallback(LikedArtistFragment fragment, Context context, String tag, Dialog provided, String artistName) {
        super(context, tag);
        this.owner = fragment;
        this.dialog = provided;
        this.title = artistName;
    }

    @Override
    public void onResult(int resultCode, String resultMessage, JSONObject apiResult) {
        JsonUtils.dismiss(dialog);
        JSONObject data = JsonUtils.getJSONObject(apiResult, "data");
        JSONArray vodList = JsonUtils.getJSONArray(data, "list");

        AppPrefs.getInstance().saveYoutubeJsonArray(owner.getContext(), vodList);
        Intent intent = new Intent();
        intent.setClass(owner.getContext(), com.solvira.mytrot_dongwon.atv.vod.AtvVod.class);
        // -1 goes where VodListFragment passes the tapped video's no, because here no single video
        // was chosen.
        intent.putExtra("EXTRAS_VOD_NO", -1);
        intent.putExtra("EXTRAS_TITLE", title);
        owner.startActivity(intent);
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        JsonUtils.dismiss(dialog);
    }

}
