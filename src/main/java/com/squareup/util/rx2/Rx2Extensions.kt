package com.squareup.util.rx2

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

operator fun CompositeDisposable.plusAssign(disposable: Disposable) {
  add(disposable)
}

/** Starts with the value of [provider], computed on each subscription. */
fun <T> Observable<T>.startWithLazy(provider: () -> T): Observable<T> =
  startWith(Observable.fromCallable(provider))
