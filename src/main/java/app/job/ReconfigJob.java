/*
 * Calls Vungle.reConfigure when the job's extras carry an appId. forAppId builds the matching
 * persisted job, storing the appId under the same key that runJob reads.
 */
package app.job;

import android.os.Bundle;

import util.StringUtils;

import com.vungle.warren.Vungle;

public class ReconfigJob implements JobRunner {

    public static final String TAG = "c.n.a.q1.i";

    public ReconfigCallback listener;

    public ReconfigJob(ReconfigCallback listener) {
        this.listener = listener;
    }

    public static JobInfo forAppId(String appId) {
        Bundle bundle = StringUtils.bundleOf("appId", appId);
        JobInfo job = new JobInfo(TAG);
        job.extras = bundle;
        job.persisted = true;
        job.jobType = 4;
        return job;
    }

    @Override
    public int runJob(Bundle bundle, JobCallback callback) {
        // Only the presence of appId matters: its value is not passed on. A missing key returns 1
        // without reconfiguring.
        String appId = bundle.getString("appId", null);
        if (appId == null) {
            return 1;
        }
        Vungle.reConfigure();
        return 0;
    }

    public interface ReconfigCallback {
    }
}
