/*
 * Sends the job library's log output to analytics for as long as it is registered. Entering the
 * Mortar scope adds it to JobConfig's loggers, and exiting removes it again. Only warnings and
 * errors become BackgroundJobLog events.
 */
package com.squareup.backgroundjob.log;

import android.util.Log;

import androidx.annotation.Nullable;

import com.evernote.android.job.JobConfig;
import com.evernote.android.job.util.JobLogger;
import com.squareup.analytics.Analytics;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.log.OhSnapLogger;

import java.util.Locale;

import javax.inject.Inject;

import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

/**
 * The single instance per app scope means it is added to JobConfig once.
 */
@SingleIn(AppScope.class)
public class BackgroundJobLogger implements JobLogger, Scoped {

  private static final boolean VERBOSE_LOGGING = false;

  private final Analytics analytics;

  @Inject BackgroundJobLogger(Analytics analytics) {
    this.analytics = analytics;
  }

  @Override public void onEnterScope(MortarScope scope) {
    JobConfig.addLogger(this);
  }

  @Override public void onExitScope() {
    JobConfig.removeLogger(this);
  }

  @Override public void log(int priority, String tag, String message, @Nullable Throwable t) {
    switch (priority) {
      case Log.WARN:
        // Warnings about unmet job requirements are not reported.
        if (!message.startsWith("Job requires")) {
          analytics.logEvent(new BackgroundJobLog(priority, tag, message, t));
        }
        break;
      // Errors are always reported, whatever the message text.
      case Log.ERROR:
        analytics.logEvent(new BackgroundJobLog(priority, tag, message, t));
        break;
      // Lower priorities such as DEBUG or INFO are dropped.
      default:
        break;
    }
  }

  private String formattedMessage(String tag, String message, Throwable t) {
    return String.format(Locale.US, "%s -> tag=%s. %s \n%s", OhSnapLogger.EventType.BACKGROUND_JOB,
        tag, message, Log.getStackTraceString(t));
  }
}
