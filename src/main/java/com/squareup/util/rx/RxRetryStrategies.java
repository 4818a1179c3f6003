package com.squareup.util.rx;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;

/** RxJava 1 retry strategies for retryWhen, as com.squareup.util.rx2's Rx2RetryStrategies has them. */
public final class RxRetryStrategies {
  /**
   * Retries after the same wait each time, at most {@code numberOfRetries} times; the error after
   * the last retry ends the stream with that error.
   */
  public static Func1<Observable<? extends Throwable>, Observable<?>> noBackoffThenError(
      int numberOfRetries, long delay, TimeUnit unit, Scheduler scheduler) {
    return errors -> errors
        .zipWith(Observable.range(1, numberOfRetries + 1),
            (Throwable error, Integer retryCount) -> retryCount <= numberOfRetries
                ? Observable.just(retryCount)
                : Observable.<Integer>error(error))
        .flatMap(retry -> retry)
        .flatMap(retryCount -> Observable.timer(delay, unit, scheduler));
  }

  private RxRetryStrategies() {
  }
}
