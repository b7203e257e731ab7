/*
 * Executes one job from its extras Bundle and returns an integer result code.
 */
package app.job;

import android.os.Bundle;

public interface JobRunner {
    int runJob(Bundle bundle, JobCallback callback);
}
