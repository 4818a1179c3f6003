/*
 * Lets the Android Job library drive uploads: the constructor registers a job creator that runs
 * the batcher's upload only for this stream's tag, and builds one reusable request. startNow
 * schedules that request, and shutdown cancels the tag's pending jobs and unregisters the creator.
 * The tag comes from the logging name, so streams with different logging names keep their jobs
 * apart.
 */
package com.squareup.eventstream;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobConfig;
import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import java.util.concurrent.TimeUnit;

/**
 * Uses Android Jobs to attempt processing of the batches.
 */
class JobBatchScheduler {

    private final static long IMMEDIATELY_MS = 1L;

    private final JobRequest.Builder jobRequestBuilder;
    private final JobManager jobManager;
    private final JobCreator jobCreator;
    private final String jobCreatorTag;

    /**
     * Constructs a new Job batch queue processor.
     */
    JobBatchScheduler(@NonNull Context context, @NonNull String loggingName, UploadBatcher<?> batcher) {
        jobCreatorTag = loggingName + ":eventstream-job";
        jobManager = JobManager.create(context.getApplicationContext());
        // Suppresses the job library's logcat output.
        JobConfig.setLogcatEnabled(false);

        // The job may run from 1 ms up to 300001 ms (5 minutes plus 1 ms) after scheduling, only
        // with a network connection. Retries back off linearly by 2 minutes each time.
        jobRequestBuilder = new JobRequest.Builder(jobCreatorTag)
                .setExecutionWindow(IMMEDIATELY_MS, TimeUnit.MINUTES.toMillis(5) + IMMEDIATELY_MS)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setRequiresDeviceIdle(false)
                .setUpdateCurrent(true)
                .setBackoffCriteria(TimeUnit.MINUTES.toMillis(2), JobRequest.BackoffPolicy.LINEAR);
        jobCreator = tag -> {
            if (jobCreatorTag.equals(tag)) {
                return new Job() {
                    @Override protected @NonNull Result onRunJob(@NonNull Params params) {
                        // The batcher's SUCCESS or RESCHEDULE result goes straight back to the job
                        // library, which retries after backoff on RESCHEDULE.
                        return batcher.upload();
                    }
                };
            } else {
                // Returning null leaves other tags to other creators registered with the shared
                // JobManager.
                return null;
            }
        };

        jobManager.addJobCreator(jobCreator);
    }

    /**
     * Tells the job scheduler to attempt to upload a batch, potentially scheduling a new job to run.
     */
    void startNow() {
        jobRequestBuilder.build().schedule();
    }

    void shutdown() {
        jobManager.cancelAllForTag(jobCreatorTag);
        jobManager.removeJobCreator(jobCreator);
    }

}
