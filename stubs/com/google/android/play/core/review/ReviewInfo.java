// Stand-in for Play Core's review.ReviewInfo (the Play Store can't be had here): the token of one review request.
package com.google.android.play.core.review;

public class ReviewInfo {
}
