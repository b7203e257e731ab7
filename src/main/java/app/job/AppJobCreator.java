/*
 * Builds the JobRunner for a tag string by testing the tag's prefix against each job class's TAG.
 * Each runner receives only the shared collaborators it needs, taken from fields set once in the
 * constructor. An empty or unmatched tag raises JobException, which is rethrown unchanged, so
 * callers get it without createJob declaring it.
 */
package app.job;

import android.text.TextUtils;

import app.IdsSource;
import app.RequestQueue;
import app.cache.AdCache;
import app.metrics.MetricsStore;
import app.persistence.ReportCleaner;
import app.persistence.ReportRepository;
import util.StringUtils;

import com.vungle.warren.VungleApiClient;

import java.util.concurrent.ExecutorService;

public class AppJobCreator implements JobCreator {

    /**
     * These collaborators are shared by every runner this creator builds, and each createJob call
     * constructs a fresh runner around them.
     */
    public final ReportRepository reportRepository;
    public final ReportCleaner reportCleaner;
    public final ReconfigJob.ReconfigCallback configListener;
    public final VungleApiClient apiClient;
    public final AdCache adCache;
    public final RequestQueue requestQueue;
    public final IdsSource         idsProvider;
    public final MetricsStore metricsStore;

    public final ExecutorService executor;

    public AppJobCreator(ReportRepository reportRepository, ReportCleaner reportCleaner,
                         VungleApiClient apiClient, AdCache mAdCache, ReconfigJob.ReconfigCallback
                             configListener, RequestQueue requestQueue, IdsSource idsProvider,MetricsStore metricsStore, ExecutorService executor) {
        this.reportRepository = reportRepository;
        this.reportCleaner = reportCleaner;
        this.configListener = configListener;
        this.apiClient = apiClient;
        adCache = mAdCache;
        this.requestQueue = requestQueue;
        this.idsProvider = idsProvider;
        this.metricsStore = metricsStore;
        this.executor = executor;
    }

    @Override
    public JobRunner createJob(String tag) {
        try {
            // TextUtils.isEmpty is true for both null and "", so a null tag lands here instead of
            // failing on startsWith.
            if (TextUtils.isEmpty(tag)) {
                throw new JobException("Job tag is null");
            } else if (tag.startsWith(ReconfigJob.TAG)) {
                return new ReconfigJob(configListener);
            } else if (tag.startsWith(PendingCancelJob.TAG)) {
                return new PendingCancelJob(requestQueue, idsProvider);
            } else if (tag.startsWith(ReportSendJob.TAG)) {
                return new ReportSendJob(reportRepository, apiClient);
            } else if (tag.startsWith(CleanReportsJob.TAG)) {
                return new CleanReportsJob(reportCleaner, reportRepository, requestQueue);
            } else if (tag.startsWith(AdCacheJob.TAG)) {
                return new AdCacheJob(adCache);
            } else if (tag.startsWith(MetricsJob.TAG)) {
                return new MetricsJob(metricsStore);
            } else if (tag.startsWith(AdDownloadJob.TAG)){
                return new AdDownloadJob(apiClient, reportRepository, executor, requestQueue);
            } else {
                // For example, a tag of "x" matches no prefix and gets the message "Unknown Job
                // Type x".
                throw new JobException(StringUtils.concat("Unknown Job Type ", tag));
            }
        } catch (JobException ex) {
            // rethrow never returns normally, so the leading throw only closes this path. The
            // caller receives the original JobException.
            throw rethrow(ex);
        }
    }

    // Throws the checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Under erasure this cast is not checked at run time, so any Throwable passes through, and
        // T is inferred as an unchecked type at the call site.
        throw (T) thrown;
    }
}
