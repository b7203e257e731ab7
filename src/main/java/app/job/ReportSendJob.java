/*
 * Sends stored reports one at a time to each report's URL through the API client. A report
 * answered with HTTP 200 is deleted; any other answer marks it with status 3 and updates it. The
 * sendAll flag in extras chooses between loading every report or only pending ones. A non-200
 * reply that yields a positive delay stops the run and schedules a pending-only job after that
 * delay. An IOException marks every loaded report with status 3 and returns 2.
 */
package app.job;

import android.os.Bundle;
import android.util.Log;

import app.model.ReportEntry;
import app.network.ApiCall;
import app.network.Response;
import app.network.SyncApiCall;
import app.persistence.AsyncResult;
import app.persistence.DatabaseHelper;
import app.persistence.LoadAllReportsTask;
import app.persistence.LoadPendingReportsTask;
import app.persistence.ReportRepository;
import json.ApiResponse;

import com.vungle.warren.VungleApiClient;

import java.io.IOException;
import java.util.List;

public class ReportSendJob implements JobRunner {

    public static final String TAG = "c.n.a.q1.k";

    public ReportRepository reportRepository;
    public VungleApiClient         apiClient;

    public ReportSendJob(ReportRepository reportRepository,
                         VungleApiClient apiClient) {
        this.reportRepository = reportRepository;
        this.apiClient = apiClient;
    }

    public static JobInfo buildJob(boolean sendAll) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("sendAll", sendAll);

        JobInfo job = new JobInfo(TAG);
        job.extras = bundle;
        job.jobType = 5;
        // 30000 ms repeats the job every 30 seconds.
        job.intervalMs = 30000L;
        job.networkType = 1;
        return job;
    }

    @Override
    public int runJob(Bundle bundle, JobCallback callback) {
        boolean sendAll = bundle.getBoolean("sendAll", false);

        // The load is submitted to the repository's own executor, and get() blocks this thread
        // until the list is ready.
        List<ReportEntry> pendingReports = sendAll
            ? (List<ReportEntry>) new AsyncResult<>(reportRepository.executor.submit(new LoadAllReportsTask(reportRepository))).get()
            : (List<ReportEntry>) new AsyncResult<>(reportRepository.executor.submit(new LoadPendingReportsTask(reportRepository))).get();

        // With no list to work through, nothing is sent and the result is 1.
        if (pendingReports == null) {
            return 1;
        }

        for (ReportEntry report : pendingReports) {
            try {
                ApiCall<ApiResponse> call = apiClient.a(report.getUrl());
                Response response = ((SyncApiCall<ApiResponse>) call).execute();
                if (response.raw.code == 200) {
                    reportRepository.delete(report);
                } else {
                    report.status = 3;
                    reportRepository.update(report);

                    // When this long is positive, the remaining reports are left unsent: a new
                    // pending-only job is scheduled with it as delayMs and the run returns 1. Zero
                    // or less moves on to the next report.
                    long delay = apiClient.a(response);
                    if (delay > 0) {
                        JobInfo ret = ReportSendJob.buildJob(false);
                        ret.delayMs = delay;
                        callback.schedule(ret);
                        return 1;
                    }
                }
            } catch (IOException ex) {
                Log.d(TAG, "SendReportsJob: IOEx");
                // Every report in the loaded list gets status 3, not just the one whose call
                // failed. A database error here returns 1 instead of 2.
                for (ReportEntry remaining : pendingReports) {
                    remaining.status = 3;
                    try {
                        reportRepository.update(remaining);
                    } catch (DatabaseHelper.DBException dbEx) {
                        return 1;
                    }
                }
                Log.e(TAG, Log.getStackTraceString(ex));
                // network error
                return 2;
            } catch (DatabaseHelper.DBException ex) {
                // A delete or update failure stops the loop, so the remaining reports are left as
                // they were.
                return 1;
            }
        }

        // Reached only when every report was handled without an early return.
        return 0;
    }
}
