/*
 * Creates background jobs for the job library by tag; only the enqueue tag produces a job, and any
 * other tag gets null. enqueueTaskRequest builds a request that carries a user id and a merchant
 * name in its extras. The request runs within one minute after the given delay. When it runs, the
 * job reads those extras back and adds a StoreAndForwardTask to the cross-session
 * store-and-forward queue. The request and the job match only through the tag and extra keys built
 * from QUALIFIED_NAME, so requests already scheduled under other keys would no longer match.
 */
package com.squareup.payment.offline;

import android.app.Application;

import androidx.annotation.Nullable;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.squareup.backgroundjob.BackgroundJobCreator;
import com.squareup.backgroundjob.BackgroundJobManager;
import com.squareup.backgroundjob.ExecutorBackgroundJob;
import com.squareup.backgroundjob.JobParams;
import com.squareup.backgroundjob.notification.BackgroundJobNotificationManager;
import com.squareup.backgroundjob.notification.BackgroundJobNotifications;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.logging.RemoteLog;
import com.squareup.queue.CrossSessionStoreAndForwardTasks;
import com.squareup.queue.retrofit.RetrofitQueue;
import com.squareup.thread.executor.MainThread;
import com.squareup.util.Strings;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

@SingleIn(AppScope.class)
public class StoreAndForwardJobCreator extends BackgroundJobCreator {
  private final Application application;
  private final MainThread mainThread;
  private final BackgroundJobNotificationManager jobNotificationManager;
  private final RetrofitQueue crossSessionStoreAndForwardQueue;

  @Inject public StoreAndForwardJobCreator(Application application, MainThread mainThread,
      BackgroundJobManager jobManager, BackgroundJobNotificationManager jobNotificationManager,
      @CrossSessionStoreAndForwardTasks RetrofitQueue crossSessionStoreAndForwardQueue) {
    super(jobManager);
    this.application = application;
    this.mainThread = mainThread;
    this.jobNotificationManager = jobNotificationManager;
    this.crossSessionStoreAndForwardQueue = crossSessionStoreAndForwardQueue;
  }

  /**
   * Returning null for an unknown tag leaves that tag to other creators or to none.
   */
  @Override @Nullable public Job create(String tag) {
    if (EnqueueStoreAndForwardTaskJob.ENQUEUE_TAG.equals(tag)) {
      return new EnqueueStoreAndForwardTaskJob(application, mainThread, jobNotificationManager,
          crossSessionStoreAndForwardQueue);
    }

    return null;
  }

  @SuppressWarnings("NullableProblems")
  public static class EnqueueStoreAndForwardTaskJob extends ExecutorBackgroundJob {
    /**
     * Written out as a literal; the tag and every extras key are derived from it.
     */
    public static final String QUALIFIED_NAME =
        "com.squareup.payment.offline.StoreAndForwardJobCreator$EnqueueStoreAndForwardTaskJob";
    public static final String ENQUEUE_TAG = QUALIFIED_NAME + ":enqueue.tag";
    private static final String USER_ID_KEY = QUALIFIED_NAME + ":user.id.key";
    private static final String MERCHANT_NAME_KEY = QUALIFIED_NAME + ":merchant.name.key";
    private static final String WAKE_LOCK_TAG = QUALIFIED_NAME + ":wake.lock.tag";
    private static final String DEBUG_NOTIFICATION_TITLE = "Debug: Store-and-Forward";
    private static final String DEBUG_NOTIFICATION_TEXT_FORMAT_STRING =
        "Store-and-forward task job scheduled to be run in ~%d hrs";

    private final RetrofitQueue crossSessionStoreAndForwardQueue;

    public EnqueueStoreAndForwardTaskJob(Application application, MainThread mainThread,
        BackgroundJobNotificationManager jobNotificationManager,
        RetrofitQueue crossSessionStoreAndForwardQueue) {
      super(application, mainThread, jobNotificationManager, WAKE_LOCK_TAG);
      this.crossSessionStoreAndForwardQueue = crossSessionStoreAndForwardQueue;
    }

    public static JobRequest enqueueTaskRequest(long delayInMillis, String userId,
        String merchantName) {
      PersistableBundleCompat extras = new PersistableBundleCompat();
      extras.putString(USER_ID_KEY, userId);
      extras.putString(MERCHANT_NAME_KEY, merchantName);

      JobRequest request = new JobRequest.Builder(ENQUEUE_TAG) //
          .setExecutionWindow(delayInMillis, TimeUnit.MINUTES.toMillis(1) + delayInMillis) //
          .setExtras(extras) //
          .build();

      // The debug text shows the delay in whole hours, truncated, so 5400000 ms reads as about 1
      // hr.
      BackgroundJobNotifications.applyExtrasForNotification(request, DEBUG_NOTIFICATION_TITLE,
          String.format(Locale.US, DEBUG_NOTIFICATION_TEXT_FORMAT_STRING,
              TimeUnit.MILLISECONDS.toHours(delayInMillis)));

      return request;
    }

    @Override public Job.Result runJob(JobParams jobParams) {
      PersistableBundleCompat extras = jobParams.getExtras();
      // Missing extras default to an empty string, which the blank checks below treat like a
      // missing value.
      String userId = extras.getString(USER_ID_KEY, "");
      String merchantName = extras.getString(MERCHANT_NAME_KEY, "");

      if (Strings.isBlank(userId)) {
        RemoteLog.w(new IllegalArgumentException("userId cannot be blank"));
        // Returns SUCCESS rather than RESCHEDULE, so a request without a user id is logged once
        // and not retried.
        return Job.Result.SUCCESS;
      }

      // A blank merchant name is only logged; the task is still created and enqueued with it.
      if (Strings.isBlank(merchantName)) {
        RemoteLog.w(new IllegalArgumentException("merchantName should not be blank"),
            "Attempt to enqueue StoreAndForwardLoggedOutTask without a merchantName");
      }

      StoreAndForwardTask storeAndForwardTask = new StoreAndForwardTask(userId, merchantName);
      // The queue receives a fresh task per job run, so two runs for one user enqueue two tasks.
      crossSessionStoreAndForwardQueue.add(storeAndForwardTask);

      return Job.Result.SUCCESS;
    }
  }
}
