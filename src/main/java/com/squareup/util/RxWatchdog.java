package com.squareup.util;

import com.jakewharton.rxrelay2.PublishRelay;
import com.squareup.thread.enforcer.ThreadEnforcer;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.concurrent.TimeUnit;

/**
 * A timer that can be restarted: each restart cancels the pending one, and {@link #timeout()}
 * emits the value of a restart whose delay ran out.
 */
public class RxWatchdog<T> {
  private final Scheduler scheduler;
  private final ThreadEnforcer threadEnforcer;
  private final PublishRelay<T> timeouts = PublishRelay.create();
  private Disposable pending = Disposables.disposed();

  public RxWatchdog(Scheduler scheduler, ThreadEnforcer threadEnforcer) {
    this.scheduler = scheduler;
    this.threadEnforcer = threadEnforcer;
  }

  public void restart(T value, long delay, TimeUnit unit) {
    threadEnforcer.confine();
    pending.dispose();
    pending = scheduler.scheduleDirect(() -> timeouts.accept(value), delay, unit);
  }

  public Observable<T> timeout() {
    return timeouts.hide();
  }
}
