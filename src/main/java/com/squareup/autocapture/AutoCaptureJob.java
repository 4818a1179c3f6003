/*
 * Background job that performs auto-capture when its scheduled time arrives. The two static
 * builders create a quick request (exact time) and a slow request (one-minute window), each
 * storing the payment's unique key in the extras and attaching debug notification text. runJob
 * checks login and stops the auto-capture control. It then posts PerformAutoCapture only when the
 * current payment's unique client id equals the stored key. Otherwise it voids a dangling
 * authorization if there is no payment, or reports the mismatch. It reports success on every path.
 */
package com.squareup.autocapture;

import android.app.Application;

import androidx.annotation.VisibleForTesting;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.squareup.AppDelegate;
import com.squareup.backgroundjob.ExecutorBackgroundJob;
import com.squareup.backgroundjob.JobParams;
import com.squareup.backgroundjob.notification.BackgroundJobNotificationManager;
import com.squareup.backgroundjob.notification.BackgroundJobNotifications;
import com.squareup.badbus.BadEventSink;
import com.squareup.log.OhSnapLogger;
import com.squareup.logging.RemoteLog;
import com.squareup.payment.AutoVoid;
import com.squareup.payment.Payment;
import com.squareup.payment.Transaction;
import com.squareup.thread.executor.MainThread;
import com.squareup.util.Objects;

import dagger.Lazy;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class AutoCaptureJob extends ExecutorBackgroundJob {

  public static final String QUALIFIED_NAME = "com.squareup.autocapture.AutoCaptureJob";
  public static final String QUICK_AUTO_CAPTURE_TAG = QUALIFIED_NAME + ":quick.auto.capture.tag";
  public static final String SLOW_AUTO_CAPTURE_TAG = QUALIFIED_NAME + ":slow.auto.capture.tag";
  private static final String WAKE_LOCK_TAG = QUALIFIED_NAME + ":wake.lock.tag";

  /**
   * Extras key under which both request builders store the payment key and runJob reads it back.
   */
  @VisibleForTesting static final String UNIQUE_KEY = QUALIFIED_NAME + ":unique.key";

  private static final String QUICK_DEBUG_NOTIFICATION_TITLE = "Debug: Quick Auto-Capture";
  private static final String QUICK_DEBUG_NOTIFICATION_TEXT_FORMAT_STRING =
      "Quick auto-capture job scheduled to be run in %d min";

  private static final String SLOW_DEBUG_NOTIFICATION_TITLE = "Debug: Slow Auto-Capture";
  private static final String SLOW_DEBUG_NOTIFICATION_TEXT_FORMAT_STRING =
      "Slow auto-capture job scheduled to be run in ~%d min";

  private final BadEventSink bus;
  private final OhSnapLogger ohSnapLogger;
  private final AutoCaptureControl autoCaptureControl;
  private final Lazy<Transaction> lazyTransaction;
  private final AppDelegate appDelegate;
  private final AutoVoid autoVoid;

  @Inject public AutoCaptureJob(Application application, MainThread mainThread, BadEventSink bus,
                                OhSnapLogger ohSnapLogger,
                                BackgroundJobNotificationManager notificationManager,
                                AutoCaptureControl autoCaptureControl,
                                AutoVoid autoVoid,
                                Lazy<Transaction> lazyTransaction,
                                AppDelegate appDelegate) {
    super(application, mainThread, notificationManager, WAKE_LOCK_TAG);
    this.bus = bus;
    this.ohSnapLogger = ohSnapLogger;
    this.autoCaptureControl = autoCaptureControl;
    this.autoVoid = autoVoid;
    this.lazyTransaction = lazyTransaction;
    this.appDelegate = appDelegate;
  }

  public static JobRequest quickAutoCaptureRequest(
      long interval,
      String uniqueKey) {
    PersistableBundleCompat extras = new PersistableBundleCompat();
    extras.putString(UNIQUE_KEY, uniqueKey);
    // setExact schedules the job interval milliseconds from now; setUpdateCurrent(true) replaces a
    // pending request with the same tag rather than adding a second one.
    JobRequest request = new JobRequest.Builder(QUICK_AUTO_CAPTURE_TAG) //
        .setExact(interval) //
        .setUpdateCurrent(true) //
        .setExtras(extras) //
        .build();

    // Minutes are truncated, so an interval of 150000 ms is shown as 2 min.
    String extraText = String.format(
        Locale.US,
        QUICK_DEBUG_NOTIFICATION_TEXT_FORMAT_STRING,
        TimeUnit.MILLISECONDS.toMinutes(interval));
    BackgroundJobNotifications.applyExtrasForNotification(
        request,
        QUICK_AUTO_CAPTURE_TAG.hashCode(),
        QUICK_DEBUG_NOTIFICATION_TITLE,
        extraText);

    return request;
  }

  public static JobRequest slowAutoCaptureRequest(
      long quickInterval, String uniqueKey) {
    PersistableBundleCompat extras = new PersistableBundleCompat();
    extras.putString(UNIQUE_KEY, uniqueKey);
    JobRequest request = new JobRequest.Builder(SLOW_AUTO_CAPTURE_TAG) //
        .setExecutionWindow(quickInterval, quickInterval + TimeUnit.MINUTES.toMillis(1)) //
        .setExtras(extras) //
        .build();

    String extraText = String.format(
        Locale.US,
        SLOW_DEBUG_NOTIFICATION_TEXT_FORMAT_STRING,
        TimeUnit.MILLISECONDS.toMinutes(quickInterval));
    BackgroundJobNotifications.applyExtrasForNotification(request, SLOW_DEBUG_NOTIFICATION_TITLE, extraText);
    return request;
  }

  @Override public Job.Result runJob(JobParams params) {
    PersistableBundleCompat extras = params.getExtras();

    // Read before the login check so the logged-out report can name the key.
    String uniqueKey = extras.getString(UNIQUE_KEY, "");
    if (!appDelegate.isLoggedIn()) {
      // Unexpected: the job ran after logout. Report it.
      RemoteLog.w(new LoggedOut(uniqueKey));
      return Job.Result.SUCCESS;
    }

    ohSnapLogger.log(OhSnapLogger.EventType.AUTO_CAPTURE,
        String.format("%s received %s", logName(), uniqueKey));
    // Stop the timer until the next auth.
    // If this is running, it's because it's time to auto-capture.
    autoCaptureControl.stop();

    Transaction transaction = lazyTransaction.get();
    Payment payment = transaction.getPayment();
    // No payment in the transaction: logs whether one was lost, then voids any leftover
    // authorization.
    if (payment == null) {
      ohSnapLogger.log(OhSnapLogger.EventType.AUTO_CAPTURE,
          String.format("%s no payment, cart.hasNoPayment? %s",
              logName(), transaction.hasLostPayment()));
      autoVoid.voidDanglingAuthAfterCrash(
          "Null payment in " + getClass().getSimpleName());
      return Job.Result.SUCCESS;
    }

    // Only an exact match of the unique client id leads to a capture, and the capture itself is
    // done by whoever handles the posted event.
    if (payment.getUniqueClientId().equals(uniqueKey)) {
      ohSnapLogger.log(OhSnapLogger.EventType.AUTO_CAPTURE,
          String.format("%s capturing %s", logName(), uniqueKey));
      bus.post(new PerformAutoCapture());
    } else {
      // A different payment is now in the cart.
      RemoteLog.w(new KeyMismatch(uniqueKey, payment.getUniqueClientId()));
    }
    return Job.Result.SUCCESS;
  }

  private String logName() {
    return Objects.getHumanClassName(this);
  }

  /** Indicates the cart holds a different payment than the one this job was scheduled for. */
  @SuppressWarnings("WeakerAccess") //
  class KeyMismatch extends RuntimeException {
    /**
     * A non-static inner class, so the message can include the enclosing job's logName().
     */
    private KeyMismatch(String uniqueKey, String uniqueClientId) {
      super(String.format("%s auto capture of %s failed, found %s in cart", logName(), uniqueKey, uniqueClientId));
    }
  }

  /** Indicates auto capture was scheduled, then before it fired, the user logged out. */
  @SuppressWarnings("WeakerAccess") //
  class LoggedOut extends RuntimeException {
    private LoggedOut(String uniqueKey) {
      super(String.format("%s logged out but received AutoCapture broadcast for %s", logName(), uniqueKey));
    }
  }
}
