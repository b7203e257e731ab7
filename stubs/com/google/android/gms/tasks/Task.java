// Stand-in for Google Play services Tasks (play-services-tasks): an asynchronous result. Only the completed,
// successful form is needed here (FirebaseInstanceId answers that way); listeners are called on the main looper,
// as the real Task does.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    private final TResult result;

    protected Task(TResult result) {
        this.result = result;
    }

    public static <T> Task<T> completed(T result) {
        return new Task<T>(result);
    }

    public Task<TResult> addOnSuccessListener(final Activity activity, final OnSuccessListener<? super TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isDestroyed()) {
                    listener.onSuccess(result);
                }
            }
        });
        return this;
    }
}
