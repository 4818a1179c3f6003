/*
 * Runs a scheduled job's work on a caller-chosen executor instead of the scheduler's thread.
 * onRunJob wraps the library params in RealParams and calls onStartRunJob on the calling thread.
 * It then passes runJob and onFinishRunJob to BackgroundJobs.executeWithWakeLock, which keeps a
 * partial wake lock held while the executor runs them. The shorter constructor uses
 * BackgroundJobs' default timeout.
 */
package com.squareup.backgroundjob;

import android.content.Context;

import com.evernote.android.job.Job;
import com.squareup.backgroundjob.notification.BackgroundJobNotificationManager;

import java.util.concurrent.Executor;

/**
 * An abstract background job that takes care of acquiring a wakelock and invoking
 * {@link #runJob(JobParams)} on an executor of your choice.
 */
public abstract class ExecutorBackgroundJob extends BackgroundJob {

  private final Context context;
  private final Executor executor;
  private final String wakeLockTag;
  private final long wakeLockTimeoutMs;

  protected ExecutorBackgroundJob(Context context, Executor executor,
      BackgroundJobNotificationManager notificationManager, String wakeLockTag) {
    this(context, executor, notificationManager, wakeLockTag,
        BackgroundJobs.DEFAULT_WAKE_LOCK_TIMEOUT_MS);
  }

  protected ExecutorBackgroundJob(Context context, Executor executor,
      BackgroundJobNotificationManager notificationManager, String wakeLockTag,
      long wakeLockTimeoutMs) {
    super(notificationManager);
    this.context = context;
    this.executor = executor;
    this.wakeLockTag = wakeLockTag;
    this.wakeLockTimeoutMs = wakeLockTimeoutMs;
  }

  @Override protected final Job.Result onRunJob(Job.Params params) {
    JobParams jobParams = new RealParams(params);
    onStartRunJob(jobParams);

    BackgroundJobs.executeWithWakeLock(context, executor, wakeLockTimeoutMs, wakeLockTag, () -> {
      runJob(jobParams);
      // onFinishRunJob runs only if runJob returns normally; an exception skips it, though the
      // wake lock is still released.
      onFinishRunJob(jobParams);
    });
    // SUCCESS is returned as soon as the work is queued, so the scheduler never sees the outcome
    // of runJob.
    return Job.Result.SUCCESS;
  }
}
