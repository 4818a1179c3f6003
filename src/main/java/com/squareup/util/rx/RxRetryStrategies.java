package com.squareup.util.rx;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;

/** Retry strategies for {@link Observable#retryWhen}. */
public final class RxRetryStrategies {
  private RxRetryStrategies() {
  }

  /**
   * Retries up to {@code maxRetries} times, each after the same {@code delay} on
   * {@code scheduler}; the error after the last retry is passed on.
   */
  public static Func1<Observable<? extends Throwable>, Observable<?>> noBackoffThenError(
      int maxRetries, long delay, TimeUnit unit, Scheduler scheduler) {
    return errors -> {
      int[] retries = {0};
      return errors.flatMap(error -> retries[0]++ < maxRetries
          ? Observable.timer(delay, unit, scheduler)
          : Observable.<Long>error(error));
    };
  }
}
