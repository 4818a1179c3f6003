package com.squareup.backgroundjob;

import android.content.Context;
import android.os.PowerManager;

import androidx.annotation.Nullable;

import com.evernote.android.job.Job;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import rx.functions.Action0;

/** Utility methods for jobs. */
public final class BackgroundJobs {

  /** Default wake lock timeout for background jobs. */
  static long DEFAULT_WAKE_LOCK_TIMEOUT_MS = TimeUnit.MINUTES.toMillis(3);

  /**
   * Invokes {@code call} via {@code executor}, but ensures that the CPU stays awake long enough to
   * execute the call. The default wake lock timeout in this case is 3 minutes. If the execution of
   * {@code call} takes longer than the timeout, the thread is not interrupted, but the CPU might
   * shut off.
   *
   * @param context The application context.
   * @param executor The executor to run the call in.
   * @param wakeLockTag A human-readable tag for the wake lock.
   * @param call The thing to do.
   */
  public static void executeWithWakeLock(
      Context context, Executor executor, String wakeLockTag, Action0 call) {
    executeWithWakeLock(context, executor, DEFAULT_WAKE_LOCK_TIMEOUT_MS, wakeLockTag, call);
  }

  /**
   * Invokes {@code call} via {@code executor}, but ensures that the CPU stays awake long enough to
   * execute the call. If a {@code wakeLockTimeoutMs} of less than or equal to 0 is specified, then
   * the wake lock is acquired without a timeout and held until the call finishes.
   *
   * @param context The application context.
   * @param executor The executor to run the call in.
   * @param wakeLockTimeoutMs How long the CPU should stay awake for.
   * @param wakeLockTag A human-readable tag for the wake lock.
   * @param call The thing to do.
   */
  public static void executeWithWakeLock(Context context, Executor executor, long wakeLockTimeoutMs,
      String wakeLockTag, Action0 call) {
    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    // A partial wake lock keeps only the CPU running. The screen and keyboard backlight may still
    // turn off.
    PowerManager.WakeLock wakeLock =
        powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockTag);
    // A timeout of 0 or less takes the untimed acquire, so the CPU stays awake until the call
    // finishes, however long it runs.
    if (wakeLockTimeoutMs > 0) {
      wakeLock.acquire(wakeLockTimeoutMs);
    } else {
      wakeLock.acquire();
    }

    // The lock is taken before the task is handed off, so the CPU cannot sleep while the task
    // waits in the executor's queue.
    executor.execute(() -> {
      try {
        call.call();
      } finally {
        // A timed lock may already have expired and released itself. Releasing a lock that is not
        // held throws, so the release is guarded.
        if (wakeLock.isHeld()) {
          wakeLock.release();
        }
      }
    });
  }

  /**
   * Always returns a new insertion-ordered set, and an empty one for null. Every element must be a
   * BackgroundJob; any other Job throws ClassCastException.
   */
  public static Set<BackgroundJob> asBackgroundJobs(@Nullable Collection<? extends Job> jobs) {
    if (jobs == null) {
      return new LinkedHashSet<>();
    }
    Set<BackgroundJob> backgroundJobs = new LinkedHashSet<>(jobs.size());
    for (Job job : jobs) {
      backgroundJobs.add((BackgroundJob) job);
    }
    return backgroundJobs;
  }

  /**
   * Utility class; the AssertionError also blocks instantiation through reflection.
   */
  private BackgroundJobs() {
    throw new AssertionError();
  }
}
