package com.squareup.util.rx;

import java.util.concurrent.TimeUnit;
import rx.Observable;
import rx.Scheduler;
import rx.subscriptions.CompositeSubscription;

/** RxJava 1 transformers, as com.squareup.util.rx2's Rx2Transformers has them for RxJava 2. */
public final class RxTransformers {
  /**
   * Resubscribes to the source when {@code onRefresh} emits, at the earliest {@code minWaitTime}
   * after the source's last value, and at most once per {@code minWaitTime}.
   */
  public static <T> Observable.Transformer<T, T> refreshWhen(final Observable<?> onRefresh,
      final long minWaitTime, final TimeUnit timeUnit, final Scheduler scheduler) {
    return source -> source
        .switchMap(ignored -> {
          CompositeSubscription connection = new CompositeSubscription();
          return onRefresh.replay(1).autoConnect(0, connection::add)
              .delaySubscription(minWaitTime, timeUnit, scheduler)
              .throttleFirst(minWaitTime, timeUnit, scheduler)
              .map(refresh -> Boolean.TRUE)
              .doOnUnsubscribe(connection::unsubscribe);
        })
        .startWith(Boolean.TRUE)
        .switchMap(refresh -> source);
  }

  /** Subscribes to the source at once, and anew (dropping the old subscription) on each {@code onRefresh}. */
  public static <T> Observable.Transformer<T, T> resubscribeWhen(final Observable<?> onRefresh) {
    return source -> onRefresh.map(refresh -> Boolean.TRUE)
        .startWith(Boolean.TRUE)
        .switchMap(refresh -> source);
  }

  private RxTransformers() {
  }
}
