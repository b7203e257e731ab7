/*
 * Lets a running job schedule a follow-up job or report a failed tag.
 */
package app.job;

public interface JobCallback {
    void schedule(JobInfo job);

    void fail(String tag);
}
