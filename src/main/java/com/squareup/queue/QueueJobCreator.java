/*
 * Creates the job that starts the queue service when the background job scheduler asks for one of
 * two tags, and builds the scheduled requests that carry those tags. A caller schedules a request
 * from startQueueServiceRequest or startQueueServiceRequestWithNetwork, passing a reason string
 * that is stored in the request extras. When the job comes due, create turns either tag into a
 * StartQueueServiceJob, whose runJob reads the reason back and hands it to QueueServiceStarter.
 * The creator and every job it makes share one notification manager and one starter.
 */
package com.squareup.queue;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.squareup.backgroundjob.BackgroundJob;
import com.squareup.backgroundjob.BackgroundJobCreator;
import com.squareup.backgroundjob.BackgroundJobManager;
import com.squareup.backgroundjob.JobParams;
import com.squareup.backgroundjob.notification.BackgroundJobNotificationManager;
import com.squareup.backgroundjob.notification.BackgroundJobNotifications;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

@SingleIn(AppScope.class)
public class QueueJobCreator extends BackgroundJobCreator {

  private final BackgroundJobNotificationManager jobNotificationManager;
  private final QueueServiceStarter queueServiceStarter;

  @Inject public QueueJobCreator(BackgroundJobNotificationManager jobNotificationManager,
      BackgroundJobManager backgroundJobManager, QueueServiceStarter queueServiceStarter) {
    super(backgroundJobManager);
    this.jobNotificationManager = jobNotificationManager;
    this.queueServiceStarter = queueServiceStarter;
  }

  /**
   * Returning null tells the job manager that this creator does not handle the tag. Both start
   * tags map to the same job class, so the network variant differs only in how it was scheduled.
   */
  @Nullable @Override public Job create(String tag) {
    if (StartQueueServiceJob.START_TAG.equals(tag)
        || StartQueueServiceJob.START_WITH_NETWORK_TAG.equals(tag)) {
      return new StartQueueServiceJob(jobNotificationManager, queueServiceStarter);
    }

    return null;
  }

  public static class StartQueueServiceJob extends BackgroundJob {

    /**
     * The tags and the extras key are built from this fixed string, not from the runtime class
     * name. Changing it would change the tags of newly built requests, and requests scheduled
     * earlier would then no longer match in create.
     */
    public static final String QUALIFIED_NAME =
        "com.squareup.queue.QueueJobCreator$StartQueueServiceJob";

    public static final String START_TAG = QUALIFIED_NAME + ":start.tag";
    public static final String START_WITH_NETWORK_TAG = QUALIFIED_NAME + ":start.with.network.tag";
    @VisibleForTesting static final String START_REASON_KEY = QUALIFIED_NAME + ":start.reason.key";

    /** The minimum time to wait before attempting to start the service. */
    @VisibleForTesting
    static final long MIN_TIME_UNTIL_START_MS = TimeUnit.MINUTES.toMillis(5);
    /** The maximum time to wait before attempting to start the service. */
    @VisibleForTesting
    static final long MAX_TIME_UNTIL_START_MS = TimeUnit.MINUTES.toMillis(6);

    /**
     * This interval is used only by the network-bound request, as the start of its linear backoff.
     */
    private static final long INITIAL_BACKOFF_INTERVAL_MS = TimeUnit.MINUTES.toMillis(5);
    private static final String DEBUG_NOTIFICATION_TEXT_FORMAT_STRING =
        "Start queue service job scheduled to be run in ~%d min";
    private static final String DEBUG_NOTIFICATION_TITLE =
        "Debug: Start Queue Service";
    private static final String DEBUG_NOTIFICATION_TITLE_WITH_NETWORK =
        "Debug: Start Queue Service with Network";

    private final QueueServiceStarter queueServiceStarter;

    public StartQueueServiceJob(BackgroundJobNotificationManager jobNotificationManager,
        QueueServiceStarter queueServiceStarter) {
      super(jobNotificationManager);
      this.queueServiceStarter = queueServiceStarter;
    }

    /**
     * The request may run anywhere from 5 to 6 minutes after it is scheduled, which is the MIN and
     * MAX window. No network is required.
     */
    public static JobRequest startQueueServiceRequest(String reason) {
      PersistableBundleCompat extras = new PersistableBundleCompat();
      extras.putString(START_REASON_KEY, reason);
      JobRequest jobRequest = new JobRequest.Builder(START_TAG)
          .setExecutionWindow(MIN_TIME_UNTIL_START_MS, MAX_TIME_UNTIL_START_MS)
          .setExtras(extras)
          .build();

      // TimeUnit.MILLISECONDS.toMinutes(300000) gives 5, so the text reads "Start queue service
      // job scheduled to be run in ~5 min".
      String notificationText = String.format(Locale.US,
          DEBUG_NOTIFICATION_TEXT_FORMAT_STRING, TimeUnit.MILLISECONDS
              .toMinutes(MIN_TIME_UNTIL_START_MS));

      BackgroundJobNotifications.applyExtrasForNotification(jobRequest, DEBUG_NOTIFICATION_TITLE,
          notificationText);
      return jobRequest;
    }

    /**
     * Unlike the plain request, this one waits for a connected network and enforces that
     * requirement. With setUpdateCurrent(true), scheduling it again replaces a pending request
     * with the same tag instead of adding a second one.
     */
    public static JobRequest startQueueServiceRequestWithNetwork(String reason) {
      PersistableBundleCompat extras = new PersistableBundleCompat();
      extras.putString(START_REASON_KEY, reason);
      JobRequest jobRequest = new JobRequest.Builder(START_WITH_NETWORK_TAG)
          .setExecutionWindow(MIN_TIME_UNTIL_START_MS, MAX_TIME_UNTIL_START_MS)
          .setUpdateCurrent(true)
          .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
          .setRequirementsEnforced(true)
          .setBackoffCriteria(INITIAL_BACKOFF_INTERVAL_MS, JobRequest.BackoffPolicy.LINEAR)
          .setExtras(extras)
          .build();

      String notificationText = String.format(Locale.US,
          DEBUG_NOTIFICATION_TEXT_FORMAT_STRING, TimeUnit.MILLISECONDS
              .toMinutes(MIN_TIME_UNTIL_START_MS));

      // This call also passes START_WITH_NETWORK_TAG.hashCode(), which is a fixed value for this
      // tag, along with the title and text.
      BackgroundJobNotifications.applyExtrasForNotification(jobRequest,
          START_WITH_NETWORK_TAG.hashCode(), DEBUG_NOTIFICATION_TITLE_WITH_NETWORK,
          notificationText);
      return jobRequest;
    }

    @Override public Job.Result runJob(JobParams params) {
      // An empty string stands in for a request that has no reason extra. The job reports SUCCESS
      // whenever start returns.
      String reason = params.getExtras().getString(START_REASON_KEY, "");

      queueServiceStarter.start(reason);

      return Job.Result.SUCCESS;
    }
  }
}
