/*
 * Fills the star room's main screen from one server response. onResult closes the progress dialog
 * and splits the data object into the photo list, the latest board posts, the like and comment
 * counts, and four top lists. It then rebuilds the photo strip and the post list and hands each
 * top list to its ranking view. Each post row gets a RoomItemClickListener, so a tap opens that
 * post's detail screen. A failure only closes the dialog and leaves the screen as it was.
 */
package app.belmetix.callback;

import android.app.Dialog;
import android.content.Context;

import app.api.ApiCallback;
import app.ui.item.LikeView;
import app.ui.item.BelmeTixItemView;

import common.util.JsonUtils;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.atv.star_room.AtvBelmeTixMain;

import retrofit2.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomMainLoadCallback extends ApiCallback
{
    public final AtvBelmeTixMain main;
    public final Dialog dialog;

    public RoomMainLoadCallback(AtvBelmeTixMain main, Context context, String message, Dialog dialog) {
        super(context, message);
        this.main = main;
        this.dialog = dialog;
    }

    @Override
    public void onResult(int resultCode, String message, JSONObject jsonData) {
        JsonUtils.dismissDialog(dialog);
        // Every later lookup reads from this data object; top_belmetix, top_vod, top_vote and
        // top_donate each supply a list array.
        JSONObject response = JsonUtils.getObject(jsonData, "data");
        JSONObject listJson = JsonUtils.getObject(response, "list_artist_pic");
        JSONArray photos = JsonUtils.getArray(listJson, "list");
        // listJson is reused here for the last_board_star object; the photo array was already
        // taken from its previous value.
        listJson = JsonUtils.getObject(response, "last_board_star");
        JSONArray boardList = JsonUtils.getArray(listJson, "list_data");
        // like_cnt is stored as U_likeCnt and comment_cnt as U_contsCnt.
        main.U_likeCnt = JsonUtils.getInt(response, "like_cnt");
        main.U_contsCnt = JsonUtils.getInt(response, "comment_cnt");
        JSONObject topBelmeTix = JsonUtils.getObject(response, "top_belmetix");
        JSONObject topVod = JsonUtils.getObject(response, "top_vod");
        JSONObject topVote = JsonUtils.getObject(response, "top_vote");
        JSONObject topDonator = JsonUtils.getObject(response, "top_donate");
        JSONArray starRooms = JsonUtils.getArray(topBelmeTix, "list");
        JSONArray vodList = JsonUtils.getArray(topVod, "list");
        JSONArray voteList = JsonUtils.getArray(topVote, "list");
        JSONArray donates = JsonUtils.getArray(topDonator, "list");
        // 탑 포토
        main.baseImgList.removeAllViews();
        // The rounded background combined with clip-to-outline trims the main image to the rounded
        // shape.
        main.img01.setBackground(main.getDrawable(R.drawable._s_background_rounding));
        main.img01.setClipToOutline(true);
        LikeView imageView;
        // Every photo, the main one included, is added to the photo strip; a photo with main_yn Y
        // is also loaded into img01.
        for (int i = 0; i < photos.length(); i += 1) {
            JSONObject photoItem = JsonUtils.getObjectAt(photos, i);
            String mainYn = JsonUtils.getString(photoItem, "main_yn");
            // Only rows marked Y are loaded into img01; if more than one is marked, each is loaded
            // into the same view in turn.
            if (mainYn.equals("Y")) {
                // 메인 포토
                String path = JsonUtils.optString(photoItem, "path");
                RequestCreator request = Picasso.with(main).load(path);
                // noFade shows the image without Picasso's fade-in, and img_noimg is shown until
                // the download completes.
                request.noFade();
                request.placeholder(R.drawable.img_noimg);
                // With a null callback, nothing is notified when loading succeeds or fails.
                request.into(main.img01, null);
            }
            imageView = new LikeView(main);
            imageView.setData(photoItem);
            main.baseImgList.addView(imageView);
        }
        // 마지막 스타의 방
        if (boardList.length() > 0) {
            main.baseBelmeTixBody.removeAllViews();
        }
        for (int i = 0; i < boardList.length(); i += 1) {
            JSONObject boardItem = JsonUtils.getObjectAt(boardList, i);
            BelmeTixItemView roomItemView = new BelmeTixItemView(main);
            roomItemView.setData(boardItem);
            // The last row hides its divider line; with 3 posts, only index 2 does.
            if (i == boardList.length() - 1) {
                roomItemView.setVisibleRowLine(false);
            }
            roomItemView.setOnClickViewListener(new RoomItemClickListener(main, boardItem));
            main.baseBelmeTixBody.addView(roomItemView);
        }
        // 스타의 방 인기글
        main.item_rank_01.setRankings(starRooms, main.my_nick);
        // VOD 인기글
        main.item_rank_02.setRankings(vodList, main.my_nick);
        // 투표 인기글
        main.item_rank_03.setRankings(voteList, main.my_nick);
        // 후원내역 인기글
        main.item_rank_04.setRankings(donates, main.my_nick);
    }

    @Override
    public void onFailure(Call<JsonObject> apiCall, Throwable t) {
        JsonUtils.dismissDialog(dialog);
    }
}
