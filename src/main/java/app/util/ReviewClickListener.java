/*
 * Handles the review button in a ReviewDialogState dialog. While reviewCount is below 1 and the
 * review-reward preference is "Y", it requests a vote-ticket reward of type 3; it then logs the
 * click as "REVIEW_02" behind a progress dialog that DismissCallback closes. The listener then
 * gets code 2 and the dialog is dismissed without waiting for either request.
 */
package app.util;

import android.app.Dialog;
import android.view.View;

import app.api.ApiService;
import app.api.RetrofitClient;
import common.util.JsonUtils;

public class ReviewClickListener implements View.OnClickListener {

    public final ReviewDialogState parent;
    public final Dialog dialog;

    public ReviewClickListener(ReviewDialogState parent, Dialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        // reward request is sent at most once per dialog state
        if(parent.reviewCount < 1) {
            if (AppPrefs.getInstance().getUseReviewRewardYn(parent.context).equals("Y")) {
                retrofit2.Call<com.google.gson.JsonObject> adCall = RetrofitClient.createRetrofit().create(ApiService.class).putVoteTicketAd(AppPrefs.getInstance().getUserNoEnc(parent.context), 3, "");
                adCall.enqueue(new ReviewRequestCallback(parent, parent.context, adCall.toString(), 3));
            }
            // From the default -1, two taps pass the check above (-1, then 0); a count of 1 or
            // more, such as one set by ReviewCountCallback, blocks it.
            parent.reviewCount++;
        }

        retrofit2.Call<com.google.gson.JsonObject> logCall = RetrofitClient.createRetrofit().create(ApiService.class).addLogClick(AppPrefs.getInstance().getUserNoEnc(parent.context), "REVIEW_02");
        Dialog progressDialog = JsonUtils.showProgressDialog(parent.context, null);
        logCall.enqueue(new DismissCallback(parent, parent.context, logCall.toString(), progressDialog));

        if (parent.listener != null)
            parent.listener.onDialogClick(dialog, 2);

        dialog.dismiss();

    }

}
