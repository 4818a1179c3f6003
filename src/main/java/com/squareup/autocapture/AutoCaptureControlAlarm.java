/*
 * Both start methods read the wait from the timer, log it, and schedule the job request
 * AutoCaptureJob builds for that wait and key. Both stop methods cancel by tag and log the count
 * that cancelAllForTag returns. REAL_AUTO_CAPTURE_CONTROL_ALARM keeps no state of its own, so
 * everything pending lives in the job manager's requests.
 */
package com.squareup.autocapture;

import com.squareup.backgroundjob.BackgroundJobManager;
import com.squareup.log.OhSnapLogger;
import com.squareup.settings.server.AccountStatusSettings;

/**
 * Schedules and cancels the auto-capture jobs: the quick one (restarted on buyer activity) and the
 * slow one, each for the payment with the given unique key.
 */
public interface AutoCaptureControlAlarm {
  /**
   * One shared stateless instance serves every caller, since each call gets all it needs as
   * arguments.
   */
  AutoCaptureControlAlarm REAL_AUTO_CAPTURE_CONTROL_ALARM = new AutoCaptureControlAlarm() {
    @Override public void startQuickAlarm(BackgroundJobManager jobManager,
        OhSnapLogger ohSnapLogger, String uniqueKey, AutoCaptureControlTimer timer,
        AccountStatusSettings settings) {
      // With AutoCaptureControlTimer.REAL this is 300,000 ms (five minutes), read afresh on each
      // start.
      long interval = timer.quickIntervalMillis();
      ohSnapLogger.log(OhSnapLogger.EventType.AUTO_CAPTURE,
          "quick alarm for " + uniqueKey + " in " + interval + " ms");
      jobManager.schedule(AutoCaptureJob.quickAutoCaptureRequest(interval, uniqueKey));
    }

    @Override public void startSlowAlarm(BackgroundJobManager jobManager,
        OhSnapLogger ohSnapLogger, String uniqueKey, AutoCaptureControlTimer timer,
        AccountStatusSettings settings) {
      // With AutoCaptureControlTimer.REAL this is 600,000 ms (ten minutes), twice the quick wait.
      long interval = timer.slowIntervalMillis();
      ohSnapLogger.log(OhSnapLogger.EventType.AUTO_CAPTURE,
          "slow alarm for " + uniqueKey + " in " + interval + " ms");
      jobManager.schedule(AutoCaptureJob.slowAutoCaptureRequest(interval, uniqueKey));
    }

    @Override public void stopQuickAlarm(BackgroundJobManager jobManager,
        OhSnapLogger ohSnapLogger) {
      // Cancels by tag, not by unique key, so every quick-tagged request or job is dropped,
      // whatever payment it was for.
      int cancelled = jobManager.cancelAllForTag(AutoCaptureJob.QUICK_AUTO_CAPTURE_TAG);
      ohSnapLogger.log(OhSnapLogger.EventType.AUTO_CAPTURE,
          "quick alarm stopped, " + cancelled + " job(s) cancelled");
    }

    @Override public void stopSlowAlarm(BackgroundJobManager jobManager,
        OhSnapLogger ohSnapLogger) {
      // As with the quick alarm, this reaches every slow-tagged job, not just one payment's.
      int cancelled = jobManager.cancelAllForTag(AutoCaptureJob.SLOW_AUTO_CAPTURE_TAG);
      ohSnapLogger.log(OhSnapLogger.EventType.AUTO_CAPTURE,
          "slow alarm stopped, " + cancelled + " job(s) cancelled");
    }
  };

  void startQuickAlarm(BackgroundJobManager jobManager, OhSnapLogger ohSnapLogger,
      String uniqueKey, AutoCaptureControlTimer timer, AccountStatusSettings settings);

  void startSlowAlarm(BackgroundJobManager jobManager, OhSnapLogger ohSnapLogger,
      String uniqueKey, AutoCaptureControlTimer timer, AccountStatusSettings settings);

  /**
   * Takes no key because stopping works on the whole tag at once.
   */
  void stopQuickAlarm(BackgroundJobManager jobManager, OhSnapLogger ohSnapLogger);

  void stopSlowAlarm(BackgroundJobManager jobManager, OhSnapLogger ohSnapLogger);
}
