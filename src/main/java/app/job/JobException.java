/*
 * Checked exception createJob raises for an empty or unknown job tag.
 */
package app.job;

public class JobException extends Exception {
    public JobException(String detailMessage) {
        super(detailMessage);
    }
}
