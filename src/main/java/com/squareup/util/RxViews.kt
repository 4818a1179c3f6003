@file:JvmName("RxViews")

package com.squareup.util

import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.VisibleForTesting
import com.squareup.debounce.DebouncedOnClickListener
import com.squareup.debounce.DebouncedOnEditorActionListener
import com.squareup.debounce.DebouncedTextWatcher
import com.squareup.util.rx.plusAssign
import rx.Emitter
import rx.Observable
import rx.Subscription
import rx.android.MainThreadSubscription

/**
 * Creates a debounced [Observable] of click events on the given
 * View. Only one subscription may be active at a time; create
 * separate, chained [Observable]s using [Observable.share] if you need to bind to
 * multiple click events for a single view.
 */
fun View.debouncedOnClicked(): Observable<Unit> = Observable.create({ emitter ->
  check(!hasOnClickListeners()) {
    "A view can have only one click listener. Use .share() operator to multicast."
  }

  setOnClickListener(object : DebouncedOnClickListener() {
    override fun doClick(view: View) {
      emitter.onNext(Unit)
    }
  })

  // Clearing the listener on unsubscribe lets the view take a new subscription; without it, the
  // check above would fail on the next one.
  emitter.unsubscribeOnMainThread { setOnClickListener(null) }
}, Emitter.BackpressureMode.NONE)

fun View.debouncedOnClicked(@IdRes id: Int): Observable<Unit> = findById<View>(id).debouncedOnClicked()

/**
 * Creates [Observable] that emits whenever given [imeMaskAction] has been trigger by user. Only one
 * subscription can be active at a time.
 */
fun TextView.debouncedOnEditorAction(imeMaskAction: Int): Observable<Unit> = Observable.create({ emitter ->

  check(imeMaskAction < 255 && imeMaskAction >= 0) {
    "Invalid IME_MASK_ACTION selected"
  }

  setOnEditorActionListener(object : DebouncedOnEditorActionListener() {
    override fun doOnEditorAction(
      view: TextView,
      actionId: Int,
      keyEvent: KeyEvent?
    ) = if (actionId == imeMaskAction) {
      emitter.onNext(Unit)
      true
    } else {
      // Returning false leaves other actions unhandled, so the view's default handling still
      // applies.
      false
    }
  })

  emitter.unsubscribeOnMainThread { setOnEditorActionListener(null) }
}, Emitter.BackpressureMode.NONE)

/**
 * Returns an Observable that emits whenever `view` changes, including
 * when subscribing. Will map to the string value of the text.
 *
 * User should only bind this to elements that contain short text.
 * Don't use this if the text could be very long.
 */
fun TextView.debouncedShortText(): Observable<String> {
  // startWith emits the current value on subscribe, and distinctUntilChanged drops edits that
  // leave the mapped value the same.
  return debouncedOnChanged()
      .startWith(Unit)
      .map { this.text.toString() }
      .distinctUntilChanged()
}

/**
 * Emits the current text length on subscription and whenever it changes.
 */
fun TextView.debouncedTextLength(): Observable<Int> {
  return debouncedOnChanged()
      .startWith(Unit)
      .map { this.text.length }
      .distinctUntilChanged()
}

/**
 * Emits whether the text is blank on subscription and whenever that changes.
 */
fun TextView.isBlank(): Observable<Boolean> {
  return debouncedOnChanged()
      .startWith(Unit)
      .map { isBlank(this.text) }
      .distinctUntilChanged()
}

/**
 * Creates a debounced [Observable] that emits [Unit] whenever the view text changes.
 */
@VisibleForTesting
fun TextView.debouncedOnChanged(): Observable<Unit> = Observable.create({ emitter ->

  val watcher = object : DebouncedTextWatcher() {
    override fun doAfterTextChanged(s: Editable) {
      emitter.onNext(Unit)
    }
  }

  // Each subscription adds its own watcher, so several subscribers can watch the same view at
  // once.
  this.addTextChangedListener(watcher)

  emitter.unsubscribeOnMainThread {
    this.removeTextChangedListener(watcher)
  }
}, Emitter.BackpressureMode.NONE)

/**
 * Allow one of more [Subscription]s to be attached to a [View]
 * and unsubscribed from at the right time in the view lifecycle, if
 * and only if the view otherwise eventually detaches from window.
 * Subscriptions created while the view is not attached can be torn
 * down more aggressively if necessary using [View.unsubscribeOnDetachNow].
 * `subscriptionFactory` is responsible for creating any work that would
 * result in a subscription [Subscription].
 */
fun View.unsubscribeOnDetach(subscriptionFactory: () -> Subscription) {
  val subscriptions = ensureAttachedSubscriptions()

  // The factory runs right away only while the view is attached; otherwise it is kept, not
  // invoked.
  if (isAttachedToWindowCompat()) {
    val newSubscription: Subscription = subscriptionFactory()

    // Be safe in case re-entrancy detached the view en route to its destination.
    if (isAttachedToWindowCompat()) {
      // Safe to bind to the view now.
      subscriptions.subs += newSubscription

    } else {
      // No point in holding on to the thing; it's done.
      newSubscription.unsubscribe()
    }
  } else {
    // Not currently attached, so queue up some work for when we are.
    subscriptions += subscriptionFactory
  }
}

/**
 * Immediately teardown any [Subscription]s attached to [View] via
 * [RxViews.unsubscribeOnDetach]. This need not be the detach event. Avoid
 * this method in favor of [unsubscribeOnDetach] unless you have a good reason why not.
 */
fun View.unsubscribeOnDetachNow() {
  ensureAttachedSubscriptions().clearAllSubscriptions()
}

/**
 * MainThreadSubscription runs onUnsubscribe on the main thread, so view listeners are only touched
 * there.
 */
fun Emitter<*>.unsubscribeOnMainThread(dispose: () -> Unit) {
  setSubscription(object : MainThreadSubscription() {
    override fun onUnsubscribe() {
      dispose()
    }
  })
}

private fun View.ensureAttachedSubscriptions(): AttachedSubscriptions {
  // The tag holds one container per view, so repeated calls reuse it and the attach listener is
  // registered only once.
  var container = getTag(com.squareup.sdk.reader.api.R.id.tag_attached_subscriptions) as AttachedSubscriptions?

  if (container == null) {
    container = AttachedSubscriptions()
    setTag(com.squareup.sdk.reader.api.R.id.tag_attached_subscriptions, container)
    // The container is only added as a listener when it is first created, so it never receives
    // attach or detach events twice.
    addOnAttachStateChangeListener(container)
  }

  return container
}
