/*
 * Toggles a picture's like state when its image is tapped, using the heart text's selected state
 * as the current state and calling the like or unlike API for the view's selectedNo.
 */
package app.ui.item;

import android.view.View;

import app.api.RetrofitClient;
import app.api.ApiService;
import app.util.AppPrefs;

import com.google.gson.JsonObject;
import retrofit2.Call;

public class LikeClickListener implements View.OnClickListener {
    public final LikeView owner;

    public LikeClickListener(LikeView view) {
        owner = view;
    }

    @Override
    public void onClick(View v) {
        // The UI is updated right after enqueueing, without waiting for the server. For example,
        // an unliked count of 5 becomes "+6" and selected; a second tap sends unlike and shows
        // "+5" again.
        if (!owner.heartText.isSelected()) {
            owner.likeCount++;
            Call<JsonObject> request = RetrofitClient.createRetrofit().create(ApiService.class).likeArtistPic(
                    AppPrefs.getInstance().getUserNoEnc(owner.getContext()),
                    owner.selectedNo
            );

            // The request's string form is passed to the callback as its message.
            LikeCallback cb = new LikeCallback(owner, owner.getContext(), request.toString());

            request.enqueue(cb);

            owner.heartText.setSelected(true);
            owner.heartText.setText("+" + owner.likeCount);
        } else {
            owner.likeCount--;
            // This branch mirrors the like branch, using the opposite API call and callback type.
            Call<JsonObject> request = RetrofitClient.createRetrofit().create(ApiService.class).unlikeArtistPic(
                    AppPrefs.getInstance().getUserNoEnc(owner.getContext()),
                    owner.selectedNo
            );

            UnlikeCallback cb = new UnlikeCallback(owner, owner.getContext(), request.toString());

            request.enqueue(cb);

            owner.heartText.setSelected(false);
            owner.heartText.setText("+" + owner.likeCount);
        }
    }
}
