package app.ui.item;

import android.view.View;

import app.api.RetrofitClient;
import app.api.ApiService;
import app.util.AppPrefs;

import c.f.e.t;
import j.b_2;

/**
 * Toggles the like on a picture. The heart text's selected state decides whether this is a like or
 * an unlike.
 */
public class LikeClickListener implements View.OnClickListener {
    public final LikeView owner;

    public LikeClickListener(LikeView view) {
        owner = view;
    }

    @Override
    public void onClick(View v) {
        if (!owner.heartText.isSelected()) {
            // The count and heart update at once, before any reply arrives. The callbacks shown
            // here never change them afterwards.
            owner.likeCount++;
            b_2<t> request = RetrofitClient.createRetrofit().a(ApiService.class).likePic(
                    AppPrefs.getInstance().getUserNoEnc(owner.getContext()),
                    owner.selectedNo
            );

            LikeCallback cb = new LikeCallback(owner, owner.getContext(), request.toString());

            request.a(cb);

            owner.heartText.setSelected(true);
            owner.heartText.setText("+" + owner.likeCount);
        } else {
            owner.likeCount--;
            b_2<t> request = RetrofitClient.createRetrofit().a(ApiService.class).unlikePic(
                    AppPrefs.getInstance().getUserNoEnc(owner.getContext()),
                    owner.selectedNo
            );

            UnlikeCallback cb = new UnlikeCallback(owner, owner.getContext(), request.toString());

            request.a(cb);

            owner.heartText.setSelected(false);
            owner.heartText.setText("+" + owner.likeCount);
        }
    }
}
