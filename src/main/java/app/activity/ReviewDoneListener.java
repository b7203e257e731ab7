/*
 * Completion listener attached after the in-app review flow is launched. When the task is present
 * it formats a status string, and when it succeeded it reads its Void result; nothing is passed
 * back to the activity.
 */
package app.activity;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import com.google.android.play.core.review.ReviewInfo;

public class ReviewDoneListener implements OnCompleteListener<Void> {
    public ReviewDoneListener(OnCompleteListener<ReviewInfo> requestListener) {
    }

    @Override
    public void onComplete(Task<Void> task) {
        if (task != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("ok ,, ");
            sb.append(task.toString());
        }
        if (task != null && task.isSuccessful()) {
            task.getResult();
        }
    }
}
