/*
 * Stores a notification id, title and text in a JobRequest's extras under keys prefixed with this
 * class's qualified name. The shorter overload picks a random id and then delegates to the full
 * one.
 */
package com.squareup.backgroundjob.notification;

import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import java.util.Random;

/** Utility methods for notifications. */
public final class BackgroundJobNotifications {

  public static final String QUALIFIED_NAME =
      "com.squareup.backgroundjob.notification.BackgroundJobNotifications";
  public static final String NOTIFICATION_TEXT_KEY = QUALIFIED_NAME + ":notification.text.key";
  public static final String NOTIFICATION_TITLE_KEY = QUALIFIED_NAME + ":notification.title.key";
  public static final String NOTIFICATION_ID_KEY = QUALIFIED_NAME + ":notification.id.key";

  private static final Random INTEGER_GENERATOR = new Random();

  public static void applyExtrasForNotification(JobRequest request, String title, String text) {
    // nextInt can return any int, negative values included, and separate calls are not guaranteed
    // to differ.
    applyExtrasForNotification(request, INTEGER_GENERATOR.nextInt(), title, text);
  }

  public static void applyExtrasForNotification(JobRequest request, int notificationId,
      String title, String text) {
    PersistableBundleCompat extras = request.getExtras();
    // Writing the same keys again overwrites any values already stored in the extras.
    extras.putInt(NOTIFICATION_ID_KEY, notificationId);
    extras.putString(NOTIFICATION_TITLE_KEY, title);
    extras.putString(NOTIFICATION_TEXT_KEY, text);
  }

  private BackgroundJobNotifications() {
    throw new AssertionError();
  }
}
