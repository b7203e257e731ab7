/*
 * Mutable settings for one job: a fixed tag plus delay, interval, flex, network, type, retry and
 * persistence values, with extras carrying the runner's input. Each runner's factory method fills
 * these fields.
 */
package app.job;

import android.os.Bundle;
import android.util.Log;

public class JobInfo implements Cloneable {

    public final String tag;
    public long flexMs;
    public long delayMs;
    public long intervalMs;
    public Bundle extras = new Bundle();
    public boolean persisted;
    public int networkType = 1;
    public int jobType = 2;
    public int retryCount = 0;

    private static final String TAG = "JobInfo";

    public JobInfo(String tag) {
        this.tag = tag;
    }

    /**
     * super.clone is shallow, so the copy shares the same extras Bundle and changes to one affect
     * the other.
     */
    public JobInfo copy() {
        try {
            return (JobInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            Log.e(TAG, Log.getStackTraceString(e));
            return null;
        }
    }

}
