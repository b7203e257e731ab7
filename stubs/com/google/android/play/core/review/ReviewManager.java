// Stand-in for Play Core's review.ReviewManager (the Play Store can't be had here): the request succeeds and
// the flow completes without showing a review, as the store does when it decides not to show one.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public interface ReviewManager {
    Task<ReviewInfo> requestReviewFlow();

    Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo);
}
