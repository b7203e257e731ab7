/*
 * Maps a job tag string to the runner that executes it.
 */
package app.job;

public interface JobCreator {
    JobRunner createJob(String tag);
}
