package app.activity;

import c.f.b.d.a.g.a_2;
import c.f.b.d.a.g.r;

import com.google.android.play.core.review.ReviewInfo;

/**
 * Completion listener for the review flow. It only reads the task result, and the constructor
 * argument is not kept.
 */
public class ReviewDoneListener implements a_2<Void> {
    public ReviewDoneListener(a_2<ReviewInfo> requestListener) {
    }

    @Override
    public void a(r<Void> task) {
        if (task != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("ok ,, ");
            sb.append(task.toString());
        }
        task.c();
    }
}
