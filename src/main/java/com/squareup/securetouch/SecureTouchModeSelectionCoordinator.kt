/*
 * Drives the SecureTouch keypad mode-selection view. On attach, the child views are looked up
 * once. Each screen emitted by the stream then re-renders the amount and rewires the buttons, so a
 * click sends its event through that screen's onEvent callback. A second subscription reads the
 * title and amount aloud while TalkBack is on, and it is disposed when the view detaches. The
 * Factory holds the injected settings and scheduler, so callers supply only the screen stream.
 */
package com.squareup.securetouch

import android.view.View
import android.widget.Button
import com.squareup.accessibility.AccessibilitySettings
import com.squareup.debounce.DebouncedOnClickListener
import com.squareup.marketfont.MarketTextView
import com.squareup.sdk.reader.api.R
import com.squareup.securetouch.SecureTouchModeSelectionScreen.SecureTouchModeSelectionEvent.DisableHighContrastModeEvent
import com.squareup.securetouch.SecureTouchModeSelectionScreen.SecureTouchModeSelectionEvent.DismissEvent
import com.squareup.securetouch.SecureTouchModeSelectionScreen.SecureTouchModeSelectionEvent.EnableAccessibleKeypadEvent
import com.squareup.securetouch.SecureTouchModeSelectionScreen.SecureTouchModeSelectionEvent.EnableHighContrastModeEvent
import com.squareup.thread.Main
import com.squareup.util.disposeOnDetach
import com.squareup.util.findById
import com.squareup.util.rx2.Observables
import com.squareup.util.subscribeWith
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import shadow.com.squareup.coordinators.Coordinator
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.unwrapV2Screen

class SecureTouchModeSelectionCoordinator(
  private val screens: Observable<out Screen<*, *>>,
  private val accessibilitySettings: AccessibilitySettings,
  @Main private val mainThread: Scheduler
) : Coordinator() {

  private lateinit var displayAmount: MarketTextView
  private lateinit var modeSelectionTitle: MarketTextView
  private lateinit var enableHighContrastModeButton: Button
  private lateinit var enablePinAccessibleModeButton: Button
  private lateinit var dismissButton: Button

  override fun attach(view: View) {
    // This must run before either subscription, because updateView and the announcement read the
    // lateinit fields, and reading one before assignment throws.
    bind(view)

    screens.subscribeWith(view) {
      // The cast throws ClassCastException if the unwrapped screen is any other type.
      updateView(it.unwrapV2Screen as SecureTouchModeSelectionScreen)
    }

    announceTitleAndAmountOnLoop(view).disposeOnDetach(view)
  }

  private fun bind(view: View) {
    displayAmount = view.findById(R.id.display_amount)
    modeSelectionTitle = view.findById(R.id.keypad_mode_selection_title)
    enableHighContrastModeButton = view.findById(R.id.high_contrast_keypad_button)
    enablePinAccessibleModeButton = view.findById(R.id.accessible_keypad_button)
    dismissButton = view.findById(R.id.dismiss_button)
  }

  private fun updateView(screen: SecureTouchModeSelectionScreen) {
    displayAmount.text = screen.amount

    // One button toggles both ways: with high contrast on it offers the standard PIN and sends
    // Disable, otherwise it offers high contrast and sends Enable.
    if (screen.usingHighContrastMode) {
      enableHighContrastModeButton.setText(R.string.keypad_mode_standard_pin_button_text)
      // Listeners are replaced on every update, so clicks reach the latest screen's onEvent and
      // not a stale one.
      enableHighContrastModeButton.setOnClickListener(object : DebouncedOnClickListener() {
        override fun doClick(view: View) {
          screen.onEvent(DisableHighContrastModeEvent)
        }
      })
    } else {
      enableHighContrastModeButton.setText(R.string.keypad_mode_high_contrast_button_text)
      enableHighContrastModeButton.setOnClickListener(object : DebouncedOnClickListener() {
        override fun doClick(view: View) {
          screen.onEvent(EnableHighContrastModeEvent)
        }
      })
    }

    enablePinAccessibleModeButton.setOnClickListener(object : DebouncedOnClickListener() {
      override fun doClick(view: View) {
        screen.onEvent(EnableAccessibleKeypadEvent)
      }
    })

    dismissButton.setOnClickListener(object : DebouncedOnClickListener() {
      override fun doClick(view: View) {
        screen.onEvent(DismissEvent)
      }
    })
  }

  /** While TalkBack is on, reads out the title and amount right away and then every 10 seconds. */
  private fun announceTitleAndAmountOnLoop(view: View): Disposable {
    val talkbackIsOn = accessibilitySettings.talkBackState
    // startWith(0) makes the first tick immediate, so announcements fall at 0s, 10s, 20s and
    // onward.
    val loopInterval = Observable.interval(10L, TimeUnit.SECONDS, mainThread).startWith(0L)

    // combineLatest re-emits when either source changes, so turning TalkBack on between ticks
    // announces at once; while it is off, ticks keep arriving but are filtered out.
    return Observables.combineLatest(talkbackIsOn, loopInterval)
        .filter { it.first }
        .subscribe {
          // The title and amount are read at announcement time, so each announcement reflects the
          // latest amount set by updateView.
          view.announceForAccessibility("${modeSelectionTitle.contentDescription} ${displayAmount.text}")
        }
  }

  class Factory @Inject constructor(
    private val accessibilitySettings: AccessibilitySettings,
    @Main private val mainThread: Scheduler
  ) {
    fun create(screens: Observable<out Screen<*, *>>): SecureTouchModeSelectionCoordinator {
      return SecureTouchModeSelectionCoordinator(screens, accessibilitySettings, mainThread)
    }
  }
}
