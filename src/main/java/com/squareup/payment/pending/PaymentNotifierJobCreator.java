/*
 * Builds background jobs that refresh the pending-payment notification. create returns an
 * UpdatePaymentNotifierJob for any tag starting with UPDATE_TAG and null otherwise, and
 * updatePaymentNotifierRequest builds requests whose tags carry that prefix, so the requests it
 * produces come back through create. Each job calls updateNotification on the PaymentNotifier it
 * was given, but only while logged in.
 */
package com.squareup.payment.pending;

import android.app.Application;

import androidx.annotation.Nullable;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.squareup.AppDelegate;
import com.squareup.backgroundjob.BackgroundJobCreator;
import com.squareup.backgroundjob.BackgroundJobManager;
import com.squareup.backgroundjob.ExecutorBackgroundJob;
import com.squareup.backgroundjob.JobParams;
import com.squareup.backgroundjob.notification.BackgroundJobNotificationManager;
import com.squareup.backgroundjob.notification.BackgroundJobNotifications;
import com.squareup.thread.executor.MainThread;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Creates {@link UpdatePaymentNotifierJob}s for matching job tags.
 */
public class PaymentNotifierJobCreator extends BackgroundJobCreator {

  private final MainThread mainThread;
  private final Application application;
  private final BackgroundJobNotificationManager jobNotificationManager;
  private final PaymentNotifier paymentNotifier;

  public PaymentNotifierJobCreator(Application application,
      MainThread mainThread,
      BackgroundJobNotificationManager jobNotificationManager,
      BackgroundJobManager jobManager,
      PaymentNotifier paymentNotifier) {
    super(jobManager);
    this.application = application;
    this.mainThread = mainThread;
    this.jobNotificationManager = jobNotificationManager;
    this.paymentNotifier = paymentNotifier;
  }

  @Nullable @Override public Job create(String tag) {
    // startsWith rather than equals, because request tags append ":" and an hour count to
    // UPDATE_TAG; returning null tells the job library this creator does not handle the tag.
    if (tag.startsWith(UpdatePaymentNotifierJob.UPDATE_TAG)) {
      return new UpdatePaymentNotifierJob(application, mainThread, jobNotificationManager,
          paymentNotifier);
    }

    return null;
  }

  /**
   * Updates the payment notification when run while logged in.
   */
  public static class UpdatePaymentNotifierJob extends ExecutorBackgroundJob {

    /**
     * A fixed string, so the update and wake-lock tags built from it stay the same even if the
     * class is renamed or moved.
     */
    public static final String QUALIFIED_NAME =
        "com.squareup.payment.pending.PaymentNotifierJobCreator$UpdatePaymentNotifierJob";
    public static final String UPDATE_TAG = QUALIFIED_NAME + ":update.tag";
    private static final String WAKE_LOCK_TAG = QUALIFIED_NAME + ":wake.lock.tag";
    private static final String DEBUG_NOTIFICATION_TITLE = "Debug: Payment Notifier";
    private static final String DEBUG_NOTIFICATION_TEXT_FORMAT_STRING =
        "Payment notification job scheduled to be run in ~%d min";
    private final PaymentNotifier paymentNotifier;

    public UpdatePaymentNotifierJob(Application application,
        MainThread mainThread,
        BackgroundJobNotificationManager jobNotificationManager,
        PaymentNotifier paymentNotifier) {
      // WAKE_LOCK_TAG names the wake lock the base job holds while it runs.
      super(application, mainThread, jobNotificationManager, WAKE_LOCK_TAG);
      this.paymentNotifier = paymentNotifier;
    }

    /**
     * The tag suffix is whole hours, truncated: minutes are divided by 60.
     */
    public static JobRequest updatePaymentNotifierRequest(long firstPendingTotalTransaction,
        long delayMillis) {

      PersistableBundleCompat bundle = new PersistableBundleCompat();

      // Example: 5,400,000 ms is 90 min, and 90 / 60 = 1, giving the tag UPDATE_TAG + ":1".
      final String timeSinceAdded = String.valueOf(
          TimeUnit.MILLISECONDS.toMinutes(firstPendingTotalTransaction) / 60);

      String updateTag = UPDATE_TAG + ":" + timeSinceAdded;

      // Example: delayMillis 600,000 gives a window of 600,000 to 660,000 ms; a request with the
      // same tag replaces the queued one.
      JobRequest request =
          new JobRequest.Builder(updateTag).setExecutionWindow(delayMillis, delayMillis
                  + TimeUnit.MINUTES.toMillis(1)) // Run the job within a minute of the delay time.
              .setUpdateCurrent(true) // In case one is already queued, replace it with the newer one.
              .setExtras(bundle)
              .build();

      // Minutes are truncated: a delay of 90,000 ms reads "~1 min".
      String debugNotificationText = String.format(Locale.US, DEBUG_NOTIFICATION_TEXT_FORMAT_STRING,
          TimeUnit.MILLISECONDS.toMinutes(delayMillis));

      // The tag's hashCode is the notification id, so requests with the same tag share one debug
      // notification.
      BackgroundJobNotifications.applyExtrasForNotification(request,
          updateTag.hashCode(),
          DEBUG_NOTIFICATION_TITLE,
          debugNotificationText);
      return request;
    }

    @Override public Job.Result runJob(JobParams params) {
      // Only update the notification while logged in.
      if (AppDelegate.Locator.getAppDelegate().isLoggedIn()) {
        paymentNotifier.updateNotification();
      }

      // SUCCESS is returned even when logged out and nothing was updated.
      return Job.Result.SUCCESS;
    }
  }
}
