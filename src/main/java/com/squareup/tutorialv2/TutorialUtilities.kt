package com.squareup.tutorialv2

import android.view.View
import android.widget.AbsListView
import androidx.annotation.CheckResult
import androidx.recyclerview.widget.RecyclerView
import com.squareup.tutorialv2.view.TutorialListScrollListener
import com.squareup.tutorialv2.view.TutorialRecyclerScrollListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit.MILLISECONDS

/**
 * Sets a [TutorialListScrollListener] built from [position], [onItemVisible] and [condition]
 * as this view's scroll listener.
 */
fun AbsListView.setupTutorialScrollListener(
  position: Int,
  onItemVisible: () -> Unit,
  condition: () -> Boolean = { true }
) {
  // AbsListView holds a single scroll listener, so this replaces any listener set earlier.
  setOnScrollListener(TutorialListScrollListener(position, onItemVisible, condition))
}

/**
 * Adds a [TutorialRecyclerScrollListener] built from [position], [onItemVisible] and [condition].
 */
fun RecyclerView.setupTutorialScrollListener(
  position: Int,
  onItemVisible: () -> Unit,
  condition: () -> Boolean = { true }
) {
  // RecyclerView keeps every added listener, so each call stacks another one rather than replacing
  // it.
  addOnScrollListener(TutorialRecyclerScrollListener(position, onItemVisible, condition))
}

/**
 * Requests layouts every 100ms for up to [timeout].
 */
@CheckResult
fun View.requestLayouts(timeout: RequestLayoutTimeout): Disposable {
  // The first tick comes after 100ms, so a 1000ms timeout gives about ten layout requests. Ticks
  // are moved to the main thread before calling requestLayout. The caller must dispose the result
  // to stop it early.
  val disposable = Observable.interval(100, MILLISECONDS)
    .takeUntil(Observable.timer(timeout.millis, MILLISECONDS))
    .observeOn(AndroidSchedulers.mainThread())
    .subscribe { this.requestLayout() }
  return disposable
}
