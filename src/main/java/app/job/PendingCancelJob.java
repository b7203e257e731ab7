/*
 * Resubmits an operation that was held pending for a request, with zero delay, when the request's
 * placement is still valid. forRequest stores the request in a persisted job's extras, and runJob
 * reads it back under the same "request" key.
 */
package app.job;

import android.os.Bundle;

import app.IdsSource;
import app.JobRequest;
import app.RequestQueue;

import java.util.Collection;

public class PendingCancelJob implements JobRunner {

    public static final String TAG = "c.n.a.q1.d";

    public final RequestQueue controller;
    public final IdsSource       idsProvider;

    public PendingCancelJob(RequestQueue controller, IdsSource idsProvider) {
        this.controller = controller;
        this.idsProvider = idsProvider;
    }

    public static JobInfo forRequest(JobRequest request) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("request", request);
        // The request's string form follows TAG after a space, so AppJobCreator still finds this
        // runner by prefix.
        JobInfo job = new JobInfo(TAG + " " + request);

        job.persisted = true;
        job.extras = bundle;
        job.jobType = 4;
        return job;
    }

    @Override
    public int runJob(Bundle bundle, JobCallback callback) {
        JobRequest request = (JobRequest) bundle.getSerializable("request");
        Collection<String> validPlacements = idsProvider.getPlacements();
        // Returns 1 when the bundle holds no request or its placementId is not among idsProvider's
        // placements. Otherwise it returns 0, even when nothing was pending.
        if (request != null && validPlacements.contains(request.placementId)) {
            // Take the pending operation for this request and submit it again without delay
            RequestQueue queue = controller;
            // The entry is removed before it is submitted, so a repeated run for the same request
            // gets null and submits nothing.
            RequestQueue.Operation operation = queue.pending.remove(request);
            if (operation != null) {
                queue.submit(operation.withDelay(0L));
            }
            return 0;
        }
        return 1;
    }
}
