/*
 * Applies the server's answer to a like toggle started by PostListItem. It writes the new like
 * state and count into the post JSON, redraws the heart and count views kept on the PostListItem,
 * and asks the adapter to refresh.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.view.GListView;

import app.api.ApiCallback;

import common.util.JsonUtils;

import org.json.JSONObject;

public class LikeResultHandler extends ApiCallback {
    public final PostListItem listItem;
    public final Dialog loadingDialog;
    public final JSONObject post;
    public final GListView.JsonListAdapter adapter;

    public LikeResultHandler(
            PostListItem listItem,
            Context context,
            String callIdentifier,
            Dialog loadingDialog,
            JSONObject post,
            GListView.JsonListAdapter adapter
    ) {
        super(context, callIdentifier);
        this.listItem = listItem;
        this.loadingDialog = loadingDialog;
        this.post = post;
        this.adapter = adapter;
    }

    @Override
    public void onResult(int resultCode, String message, JSONObject responseJson)
    {
        try{
            JsonUtils.dismissDialog(loadingDialog);

            if (resultCode != 0) {
                DialogHelper dialog = new DialogHelper();
                dialog.showMessage(listItem.context, message);
                return;
            }

            String resultMode = JsonUtils.getString(responseJson, "data");
            int isUserLike = JsonUtils.getInt(post, "is_ilike");
            int likeCount = JsonUtils.getInt(post, "like_cnt");
            // Only "inc" counts as adding a like, and any other data value is treated as a
            // removal. With like_cnt 5, "inc" gives is_ilike 1 and a count of 6; anything else
            // gives is_ilike 0 and a count of 4.
            isUserLike = resultMode.equals("inc") ? 1 : 0;
            likeCount = resultMode.equals("inc") ? likeCount + 1 : likeCount - 1;

            // 서버에서 좋아요 정상 처리 했다면 내부 데이터 업데이트
            JsonUtils.putValue(post, "is_ilike", Integer.valueOf(isUserLike));
            // my_like_cnt mirrors is_ilike, so both hold 1 or 0.
            JsonUtils.putValue(post, "my_like_cnt", Integer.valueOf(isUserLike));
            JsonUtils.putValue(post, "like_cnt", Integer.valueOf(likeCount));

            listItem.heartView.setImageResource(isUserLike > 0 ?
                    R.drawable.bt_heart_on: R.drawable.bt_heart_off);

            String likeCountTxt = String.format("%d명 좋아요", likeCount);
            listItem.likeCountView.setText(likeCountTxt);

            // A null adapter skips the refresh; the heart and count views above are already
            // updated.
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        catch(Exception ex)
        {
            // Any exception during the update is printed, and the remaining steps are skipped.
            ex.printStackTrace();
        }
    }

    /**
     * A failure only closes the loading dialog, leaving the post JSON and the views unchanged.
     */
    @Override
    public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
        JsonUtils.dismissDialog(loadingDialog);
    }
}
