package com.squareup.util.rx2

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Effectively applies `debounce` to the source observable and only allows a periodic sample of
 * items through. It ensures that:
 *
 *  - The first item is always emitted right away.
 *  - After that, items are sampled once every [time] period.
 *  - Once the source has been silent for [time], the next item is again emitted right away.
 */
fun <T : Any> adaptiveSample(
  time: Long,
  unit: TimeUnit,
  scheduler: Scheduler
): ObservableTransformer<T, T> = ObservableTransformer { it.adaptiveSample(time, unit, scheduler) }

/**
 * Effectively applies `debounce` to the source observable and only allows a periodic sample of
 * items through. It ensures that:
 *
 *  - The first item is always emitted right away.
 *  - After that, items are sampled once every [time] period.
 *  - Once the source has been silent for [time], the next item is again emitted right away.
 */
fun <T : Any> Observable<T>.adaptiveSample(
  time: Long,
  unit: TimeUnit,
  scheduler: Scheduler
): Observable<T> {
  // publish shares one upstream subscription between debounce, take(1) and sample, so the source
  // is subscribed once. startWith(Unit) opens the first window at subscription.
  return publish { observable ->
    observable.debounce(time, unit, scheduler)
        .map { Unit }
        .startWith(Unit)
        .switchMapDelayError {
          // take(1) passes the next item at once, then sample lets through at most one item per
          // period. Each debounce tick, after silence of [time], switches to a fresh chain, so the
          // next item is immediate again.
          Observable.concatDelayError(listOf(observable.take(1), observable.sample(time, unit, scheduler)))
        }
  }
}

/**
 * Returns a composed [ObservableTransformer] that takes values from an [Observable] and performs a
 * distinct until changed operation, skipping the first value (which is the current value).
 */
fun <T : Any> distinctUntilChangedWithFirstValueToSkip(firstValueToSkip: T): ObservableTransformer<T, T> =
    ObservableTransformer { it.distinctUntilChangedWithFirstValueToSkip(firstValueToSkip) }

/**
 * Returns an [Observable] that performs a distinct until changed operation, skipping the first
 * value (which is the current value).
 */
fun <T : Any> Observable<T>.distinctUntilChangedWithFirstValueToSkip(firstValueToSkip: T): Observable<T> =
    startWith(firstValueToSkip)
        .distinctUntilChanged()
        .skip(1)

/**
 * Returns a composed [ObservableTransformer] that triggers a refresh/resubscription to
 * an [Observable] on the given [Observable].
 */
fun <T : Any> refreshWhen(
  onRefresh: Observable<*>,
  minWaitTime: Long,
  timeUnit: TimeUnit,
  scheduler: Scheduler
): ObservableTransformer<T, T> =
    ObservableTransformer {
      it.refreshWhen(onRefresh, minWaitTime, timeUnit, scheduler)
    }

/**
 * Triggers a refresh/resubscription to an [Observable] on the
 * given [Observable].
 */
fun <T : Any> Observable<T>.refreshWhen(
  onRefresh: Observable<*>,
  minWaitTime: Long,
  timeUnit: TimeUnit,
  scheduler: Scheduler
): Observable<T> =
  this
    .switchMap {
      // replay(1).autoConnect(0) connects right away, so a refresh signal sent while
      // delaySubscription is still waiting is cached and delivered once the wait ends.
      var connection: Disposable? = null
      onRefresh.replay(1).autoConnect(0) { connection = it }
        .delaySubscription(minWaitTime, timeUnit, scheduler)
        .adaptiveSample(minWaitTime, timeUnit, scheduler)
        .doFinally { connection?.dispose() }
    }
    .startWith(Unit)
    .switchMap { this }

/**
 * Returns a composed [ObservableTransformer] that triggers a refresh/resubscription to
 * an [Observable] on the given [Observable].
 *
 * This is basically a repeatWhen with additional settings on how  long you wanna wait for
 * new emissions to refresh the observable.
 *
 * @param refreshRequested is the signal that emits new items to invoke the repeat
 */
fun <T : Any> repeatWhen(
  refreshRequested: Observable<Boolean>,
  minIdleTime: Long,
  maxIdleTime: Long,
  timeUnit: TimeUnit,
  scheduler: Scheduler
): ObservableTransformer<T, T> =
    ObservableTransformer {
      it.repeatWhen(refreshRequested, minIdleTime, maxIdleTime, timeUnit, scheduler)
    }

/**
 * Triggers a refresh/resubscription to an [Observable] on the
 * given [Observable].
 *
 * This is basically a repeatWhen with additional settings on how  long you want to wait for
 * new emissions to refresh the observable.
 *
 * @param refreshRequested is the signal that emits new items to invoke the repeat
 */
fun <T : Any> Observable<T>.repeatWhen(
  refreshRequested: Observable<Boolean>,
  minIdleTime: Long,
  maxIdleTime: Long,
  timeUnit: TimeUnit,
  scheduler: Scheduler
): Observable<T> {
  // Each completion waits for a `true` from refreshRequested, then resubscribes. The timeout clock
  // starts at completion and covers the minIdleTime wait, so a repeat always happens within
  // maxIdleTime. take(1) keeps it to one repeat per completion.
  return repeatWhen { completed ->
    completed.switchMap {
      // With minIdleTime 5s and maxIdleTime 30s, a `true` at 10s repeats at 10s, and none by 30s
      // repeats at 30s. A `true` before 5s is seen only if refreshRequested replays it to new
      // subscribers.
      refreshRequested
        .filter { it }
        .delaySubscription(minIdleTime, timeUnit, scheduler)
        .timeout(
          maxIdleTime, timeUnit, scheduler,
          Observable.just(true) // the timed-out item is not important for us
        )
        .take(1)
    }
  }
}

/**
 * Triggers a resubscription to the given [Completable] on the given [Flowable].
 *
 * This is basically a repeatWhen with additional settings on how  long you wanna wait for
 * new emissions to refresh the completable.
 *
 * @param refreshRequested is the signal that emits new items to invoke the repeat
 */
fun Completable.repeatWhen(
  refreshRequested: Flowable<Boolean>,
  minIdleTime: Long,
  maxIdleTime: Long,
  timeUnit: TimeUnit,
  scheduler: Scheduler
): Completable {
  return repeatWhen { completed ->
    completed.switchMap {
      // Same timing as the Observable version: wait at least minIdleTime, resubscribe no later
      // than maxIdleTime after completion.
      refreshRequested
        .filter { it }
        .delaySubscription(minIdleTime, timeUnit, scheduler)
        .timeout(
          maxIdleTime, timeUnit, scheduler,
          Flowable.just(true) // the timed-out item is not important for us
        )
        .take(1)
    }
  }
}

/**
 * Returns a composed [ObservableTransformer] that has its source [Observable]
 * resubscribed when an `onRefresh` is triggered.
 */
fun <T : Any> resubscribeWhen(
  onRefresh: Observable<Unit>
): ObservableTransformer<T, T> = ObservableTransformer { it.resubscribeWhen(onRefresh) }

/**
 * Returns a composed [Observable] that has its source [Observable]
 * resubscribed when an `onRefresh` is triggered.
 */
fun <T : Any> Observable<T>.resubscribeWhen(
  onRefresh: Observable<Unit>
): Observable<T> {
  // startWith(Unit) subscribes at once. Each refresh disposes the current subscription and
  // subscribes anew.
  return onRefresh.startWith(Unit).switchMap { this }
}

/**
 * Given a boolean stream, any emissions from this observable will be let through only if the
 * latest emission from the predicate stream is `true`.
 *
 * Returns a composed [ObservableTransformer] that applies this gate to its source [Observable].
 */
fun <T : Any> gateBy(
  predicate: Observable<Boolean>
): ObservableTransformer<T, T> = ObservableTransformer { it.gateBy(predicate) }

/**
 * Given a boolean stream, any emissions from this observable will be let through only if the
 * latest emission from the predicate stream is `true`.
 */
fun <T : Any> Observable<T>.gateBy(predicate: Observable<Boolean>): Observable<T> {
  // distinctUntilChanged stops a repeated `true` from disposing and resubscribing the source. On
  // `false` the source is dropped, and nothing emitted meanwhile is kept. Nothing passes before
  // the predicate's first emission.
  return predicate.distinctUntilChanged().switchMap { if (it) this else Observable.never() }
}

/**
 * Given a boolean stream, any emissions from this flowable will be let through only if the
 * latest emission from the predicate stream is `true`.
 *
 * Returns a composed [FlowableTransformer] that applies this gate to its source [Flowable].
 */
fun <T : Any> gateBy(
  predicate: Flowable<Boolean>
): FlowableTransformer<T, T> = FlowableTransformer { it.gateBy(predicate) }

/**
 * Given a boolean stream, any emissions from this flowable will be let through only if the
 * latest emission from the predicate stream is `true`.
 */
fun <T : Any> Flowable<T>.gateBy(predicate: Flowable<Boolean>): Flowable<T> {
  // Same gate as the Observable version: a repeated `true` does not resubscribe, and `false` drops
  // the source.
  return predicate.distinctUntilChanged().switchMap { if (it) this else Flowable.never() }
}

/**
 * Debounces an observable with a hysteresis threshold that only emits values if the current emitted
 * value and any other upcoming value have a difference of at least [deltaThreshold].
 *
 * @param deltaThreshold Minimum value differences between values inside the emitting Observable stream
 * @param getValue Extractor function to get the Int value from the emitted type to compare values
 */
fun <T : Any> debounceWithHysteresis(
  deltaThreshold: Int,
  getValue: (T) -> Int
): ObservableTransformer<T, T> = ObservableTransformer { it.debounceWithHysteresis(deltaThreshold, getValue) }

/**
 * Debounces an observable with a hysteresis threshold that only emits values if the current emitted
 * value and any other upcoming value have a difference of at least [deltaThreshold].
 *
 * @param deltaThreshold Minimum value differences between values inside the emitting Observable stream
 * @param getValue Extractor function to get the Int value from the emitted type to compare values
 */
fun <T : Any> Observable<T>.debounceWithHysteresis(
  deltaThreshold: Int,
  getValue: (T) -> Int
): Observable<T> = scan { lastEmitted, current ->
      if (abs(getValue(lastEmitted) - getValue(current)) >= deltaThreshold) current
      else lastEmitted
    }.distinctUntilChanged()

/**
 * Delays each emission so that it happens no earlier than [delay] after the subscription time.
 */
fun <T : Any> Observable<T>.delayEmission(
    delay: Long,
    unit: TimeUnit,
    scheduler: Scheduler = Schedulers.computation()
): Observable<T> {
    // Set when the returned Observable is subscribed, and read for every item to work out the
    // remaining delay.
    return Observable.defer {
    var subscriptionTime = -1L

    // concatMapEager runs the timers side by side but keeps source order. Each item waits only for
    // what remains of [delay]: with 500ms, an item at 200ms gets a 300ms timer, and an item at
    // 700ms goes out at once.
    doOnSubscribe { subscriptionTime = scheduler.now(TimeUnit.MILLISECONDS)}
        .concatMapEager { item ->
            val actualDelayMs = unit.toMillis(delay) -
                    (scheduler.now(TimeUnit.MILLISECONDS) - subscriptionTime)

            // The late path still moves to [scheduler], so every item is delivered there, like the
            // timer path.
            if (actualDelayMs <= 0L) {
                // Already too late to delay anything
                Observable.just(item).observeOn(scheduler)
            } else {
                Observable.timer(actualDelayMs, TimeUnit.MILLISECONDS, scheduler).map { item }
            }
        }
    }
}

/**
 * Returns a composed [ObservableTransformer] that delays each emission so that it happens no
 * earlier than [delay] after the subscription time.
 */
@JvmOverloads
fun <T : Any> delayEmission(
  delay: Long,
  unit: TimeUnit,
  scheduler: Scheduler = Schedulers.computation(),
  ): ObservableTransformer<T, T> = ObservableTransformer { it.delayEmission(delay, unit, scheduler) }

/**
 * Takes values from this [Observable] until [next] emits, and merges in the values
 * emitted by [next].
 */
fun <T : Any> Observable<T>.switchWhen(next: Observable<out T>): Observable<T> =
  takeUntil(next)
    .mergeWith(next)
