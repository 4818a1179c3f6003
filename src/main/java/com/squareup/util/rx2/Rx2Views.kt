/*
 * Bridges Android view callbacks into RxJava observables and ties subscription lifetimes to the
 * view. Each listener-based observable installs its callback on subscribe and removes it through
 * disposeOnMainThread. disposeOnDetach keeps disposables in one AttachedDisposables stored as a
 * view tag and registered as the view's attach-state listener. The text observables build on
 * debouncedOnChanged and prepend a trigger so that the current value is emitted first.
 */
@file:SuppressLint("NewApi")
@file:JvmName("Rx2Views")

package com.squareup.util.rx2

import android.annotation.SuppressLint
import android.graphics.Rect
import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.annotation.IdRes
import com.squareup.debounce.DebouncedOnClickListener
import com.squareup.debounce.DebouncedOnEditorActionListener
import com.squareup.debounce.DebouncedTextWatcher
import com.squareup.sdk.reader.api.R
import com.squareup.util.isBlank
import com.squareup.util.findById
import com.squareup.util.isAttachedToWindowCompat
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.MainThreadDisposable
import io.reactivex.disposables.Disposable

/**
 * Runs [dispose] on the main thread once this emitter is disposed.
 */
fun ObservableEmitter<*>.disposeOnMainThread(dispose: () -> Unit) {
  // MainThreadDisposable runs onDispose on the main thread, posting there if disposal happens on
  // another thread.
  this.setDisposable(object : MainThreadDisposable() {
    override fun onDispose() {
      dispose()
    }
  })
}

fun View.disposeOnDetach(disposableFactory: () -> Disposable) {
  val disposables = ensureAttachedDisposable()

  // While the view is attached, the factory runs at once; while it is detached, the factory itself
  // is handed over without being invoked.
  if (this@disposeOnDetach.isAttachedToWindowCompat()) {
    val disposable = disposableFactory()
    // Checked again because running the factory may detach the view; the new disposable is then
    // disposed rather than kept past detach.
    if (this@disposeOnDetach.isAttachedToWindowCompat()) {
      disposables.disposable += disposable
    } else {
      disposable.dispose()
    }
  } else {
    disposables += disposableFactory
  }
}

fun View.disposeOnDetachNow() {
  // Clears the held disposables immediately instead of waiting for detach, creating the holder
  // first if none exists.
  ensureAttachedDisposable().clearAllDisposables()
}

private fun View.ensureAttachedDisposable(): AttachedDisposables {
  // The tag keeps one holder per view, so repeated calls share it and the attach-state listener is
  // added only once.
  var disposables = getTag(R.id.tag_attached_disposables) as? AttachedDisposables
  if (disposables == null) {
    disposables = AttachedDisposables()
    setTag(R.id.tag_attached_disposables, disposables)
    addOnAttachStateChangeListener(disposables)
  }
  return disposables
}

/**
 * Emits whether the keyboard appears to be open, judged by how much of the height of
 * [View.getRootView] lies below the visible display frame. Only changes are emitted.
 */
fun View.onKeyboardVisibilityChanged(): Observable<Boolean> {
  return Observable.create<Boolean> { emitter ->
    val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
      private val displayFrame = Rect()
      override fun onGlobalLayout() {
        rootView.getWindowVisibleDisplayFrame(displayFrame)
        // For example, a root height of 2000 with a frame bottom of 1400 leaves 600, which exceeds
        // 300, so the keyboard counts as open; a frame bottom of 1900 leaves 100, so it counts as
        // closed.
        val keyboardOpen = (rootView.height - displayFrame.bottom).toFloat() >
            rootView.height * KEYBOARD_PERCENTAGE_CUTOFF
        emitter.onNext(keyboardOpen)
      }
    }

    viewTreeObserver.addOnGlobalLayoutListener(listener)

    emitter.disposeOnMainThread {
      viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }
  }.distinctUntilChanged()
}

/**
 * Returns an Observable that emits on each click, using
 * a {@code DebouncedOnClickListener} on the given view.
 */
@get:JvmName("debouncedOnClicked")
val View.debouncedOnClicked: Observable<Unit>
  get() = Observable.create { emitter ->
    if (hasOnClickListeners()) {
      // Because this is thrown inside create, the subscriber receives it through onError.
      throw IllegalStateException(
          "A view can have only one click listener. Use .share() operator to multicast.")
    }
    setOnClickListener(object : DebouncedOnClickListener() {
      override fun doClick(view: View) {
        emitter.onNext(Unit)
      }
    })
    emitter.disposeOnMainThread {
      // This leaves the view with no click listener; the check above means it had none before
      // subscribing.
      setOnClickListener(null)
    }
  }

fun View.debouncedOnClicked(@IdRes id: Int): Observable<Unit> =
    findById<View>(id).debouncedOnClicked

fun TextView.debouncedOnEditorAction(imeMaskAction: Int): Observable<Unit> =
    Observable.create { emitter ->
      check(imeMaskAction < 255 && imeMaskAction >= 0) { "Invalid IME_MASK_ACTION selected" }
      setOnEditorActionListener(object : DebouncedOnEditorActionListener() {
        override fun doOnEditorAction(
          view: TextView,
          actionId: Int,
          keyEvent: KeyEvent?
        ): Boolean {
          // Only the requested action is reported as handled; any other action returns false.
          return if (actionId == imeMaskAction) {
            emitter.onNext(Unit)
            true
          } else {
            false
          }
        }
      })

      emitter.disposeOnMainThread {
        setOnEditorActionListener(null)
      }
    }

/** Emits the current text, then the text after each change, skipping repeats. */
@get:JvmName("debouncedShortText")
val TextView.debouncedShortText: Observable<String>
  get() = debouncedOnChanged
      .startWith(Unit)
      .map { text.toString() }
      .distinctUntilChanged()

/** Emits whether the text is blank, now and after each change, skipping repeats. */
@get:JvmName("isBlank")
val TextView.isBlank: Observable<Boolean>
  get() = debouncedOnChanged
      .startWith(Unit)
      .map { isBlank(text) }
      .distinctUntilChanged()

@get:JvmName("debouncedOnChanged")
val TextView.debouncedOnChanged: Observable<Unit>
  get() = Observable.create<Unit> { emitter ->
    val listener = object : DebouncedTextWatcher() {
      override fun doAfterTextChanged(s: Editable) {
        emitter.onNext(Unit)
      }
    }
    addTextChangedListener(listener)
    emitter.disposeOnMainThread { removeTextChangedListener(listener) }
  }

/**
 * The hidden part of the root view must exceed this fraction of its height to count as an open
 * keyboard.
 */
private const val KEYBOARD_PERCENTAGE_CUTOFF = .15f
