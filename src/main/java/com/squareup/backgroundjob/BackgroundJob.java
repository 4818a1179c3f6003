/*
 * Adapts android-job's run callback so a job's notification brackets its work. onRunJob wraps the
 * params, calls onStartRunJob, then the subclass's runJob, then onFinishRunJob. Both hooks read
 * the same extras keys, so a notification shown at the start is hidden under the same id at the
 * end.
 */
package com.squareup.backgroundjob;

import androidx.annotation.NonNull;
import com.evernote.android.job.Job;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.squareup.backgroundjob.notification.BackgroundJobNotificationManager;

import static com.squareup.backgroundjob.notification.BackgroundJobNotifications.NOTIFICATION_ID_KEY;
import static com.squareup.backgroundjob.notification.BackgroundJobNotifications.NOTIFICATION_TEXT_KEY;
import static com.squareup.backgroundjob.notification.BackgroundJobNotifications.NOTIFICATION_TITLE_KEY;

/**
 * A job run by android-job. A request whose extras carry a notification (see
 * BackgroundJobNotifications.applyExtrasForNotification) shows it while the job runs.
 */
public abstract class BackgroundJob extends Job {
  private final BackgroundJobNotificationManager notificationManager;

  protected BackgroundJob(BackgroundJobNotificationManager notificationManager) {
    this.notificationManager = notificationManager;
  }

  /**
   * The finally block hides the notification even when runJob throws; the exception still
   * propagates to the library.
   */
  @NonNull @Override protected Job.Result onRunJob(@NonNull Job.Params params) {
    JobParams jobParams = new RealParams(params);
    onStartRunJob(jobParams);
    try {
      return runJob(jobParams);
    } finally {
      onFinishRunJob(jobParams);
    }
  }

  public abstract Job.Result runJob(JobParams params);

  protected void onStartRunJob(JobParams params) {
    PersistableBundleCompat extras = params.getExtras();
    String title = extras.getString(NOTIFICATION_TITLE_KEY, null);
    // The title alone decides whether there is a notification; a missing id falls back to 0 and
    // missing text to an empty string.
    if (title != null) {
      notificationManager.showNotification(extras.getInt(NOTIFICATION_ID_KEY, 0), title,
          extras.getString(NOTIFICATION_TEXT_KEY, ""));
    }
  }

  protected void onFinishRunJob(JobParams params) {
    PersistableBundleCompat extras = params.getExtras();
    // This is the same title test as at the start, so a job whose extras carry no title neither
    // shows nor hides anything.
    if (extras.getString(NOTIFICATION_TITLE_KEY, null) != null) {
      notificationManager.hideNotification(extras.getInt(NOTIFICATION_ID_KEY, 0));
    }
  }
}
