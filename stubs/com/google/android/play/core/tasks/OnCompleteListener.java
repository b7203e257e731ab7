// Stand-in for Play Core's tasks.OnCompleteListener (the Play Store can't be had here): told when a Task is done.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
