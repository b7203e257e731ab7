package app.util;

import android.app.Dialog;
import android.view.View;

import app.api.ApiService;
import app.api.RetrofitClient;
import common.util.JsonUtils;

/**
 * Review button: may claim the reward once, always logs the click, and reports code 2.
 */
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
            // The reward is requested only when the stored flag is exactly "Y".
            if (AppPrefs.getInstance().getReviewRewardYn(parent.context).equals("Y")) {
                j.b_2<c.f.e.t> adCall = RetrofitClient.getInstance().create(ApiService.class).putVoteAd(AppPrefs.getInstance().getToken(parent.context), 3, "");
                adCall.a(new ReviewRequestCallback(parent, parent.context, adCall.toString(), 3));
            }
            // This is incremented whether or not the reward was requested.
            parent.reviewCount++;
        }

        // The progress dialog is closed by DismissCallback on either outcome.
        j.b_2<c.f.e.t> logCall = RetrofitClient.getInstance().create(ApiService.class).addClickLog(AppPrefs.getInstance().getToken(parent.context), "REVIEW_02");
        Dialog progressDialog = JsonUtils.showProgressDialog(parent.context, (Dialog) null);
        logCall.a(new DismissCallback(parent, parent.context, logCall.toString(), progressDialog));

        // Code 2 sets this apart from the plain confirm button, which sends code 1.
        if (parent.listener != null)
            parent.listener.onDialogClick(dialog, 2);

        dialog.dismiss();

    }

}
