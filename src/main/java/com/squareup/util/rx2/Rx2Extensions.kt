package com.squareup.util.rx2

import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

operator fun CompositeDisposable.plusAssign(disposable: Disposable) {
  add(disposable)
}

/** Starts with the value of [provider], computed on each subscription. */
fun <T> Observable<T>.startWithLazy(provider: () -> T): Observable<T> =
  startWith(Observable.fromCallable(provider))

/** Pairs each value of this observable with the latest value of [other], once [other] has emitted. */
fun <T : Any, U : Any> Observable<T>.withLatestFrom(other: Observable<U>): Observable<Pair<T, U>> =
  withLatestFrom(other, BiFunction<T, U, Pair<T, U>> { t, u -> t to u })

/** Maps each value with [mapper], dropping the values it maps to null. */
fun <T : Any, R : Any> Observable<T>.mapNotNull(mapper: (T) -> R?): Observable<R> =
  flatMap { value -> mapper(value)?.let { Observable.just(it) } ?: Observable.empty() }

/** The relay's current value; throws when it holds none yet. */
fun <T : Any> BehaviorRelay<T>.requireValue(): T =
  checkNotNull(value) { "The BehaviorRelay holds no value." }

/** The item this observable has at once on subscription, else the value of [defaultValueProvider]; never waits. */
fun <T : Any> Observable<T>.getValueOrProvideDefault(defaultValueProvider: () -> T): T =
  Rx2BlockingSupport.getValueOrProvideDefault(this, defaultValueProvider)
