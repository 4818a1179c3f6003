package com.squareup.securetouch

import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.squareup.sdk.reader.api.R
import com.squareup.securetouch.SecureKey.Accessibility
import com.squareup.securetouch.SecureKey.Cancel
import com.squareup.securetouch.SecureKey.Done
import com.squareup.securetouch.SecureKey.EmptySpace
import com.squareup.util.findById
import com.squareup.util.rx2.Observables
import com.squareup.util.subscribeWith
import io.reactivex.Observable
import javax.inject.Inject
import shadow.com.squareup.coordinators.Coordinator
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.unwrapV2Screen

/**
 * Dev-only helper: every release on this view is sent to the screen as an unexpected key press.
 */
internal fun View.reportTouchEventsDevOnly(screen: SecureTouchScreen) {
  // getIdentifier returns 0 when no such resource exists; then no offset is subtracted.
  val statusBarResourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
  val statusBarHeightPixels = if (statusBarResourceId != 0) {
    resources.getDimensionPixelSize(statusBarResourceId)
  } else {
    0
  }
  setOnTouchListener { _, event ->
    // Report each release in screen coordinates, offset by the status bar height.
    if (event.action == MotionEvent.ACTION_UP) {
      screen.onUnexpectedKeyPress(
          MotionTouchEventDevOnly(
              SecureTouchPoint(
                  event.rawX.toInt(),
                  event.rawY.toInt() - statusBarHeightPixels
              )
          )
      )
    }
    // Returning true consumes the event, so the view's own touch handling never runs and later
    // events of the gesture keep arriving.
    true
  }
}

/**
 * Builds the active keypad from the keymap without empty spaces, plus the
 * cancel, accessibility and done buttons.
 */
internal fun allButtonsOnThisScreen(
  keymap: Map<SecureKey, SecureTouchRect>,
  cancelButtonRect: SecureTouchRect,
  accessibilityButtonRect: SecureTouchRect,
  doneButtonRect: SecureTouchRect
) = SecureTouchRegularKeypadActive(
    keymap.filterKeys { it != EmptySpace }
        .toMutableMap()
        .apply {
          // Put after filtering, so these rects replace any the keymap already had for these keys.
          put(Cancel, cancelButtonRect)
          put(Accessibility, accessibilityButtonRect)
          put(Done, doneButtonRect)
        }
)

/**
 * This is the max number of displayable stars.
 */
private const val MAX_DISPLAYABLE_STARS = 12

/**
 * Shows the secure touch keypad of a [SecureTouchScreen]: the PIN title, one star per digit the
 * reader counted, the buttons the screen data enables and a spinner while the reader is busy.
 * While the screen waits for the keypad layout, each layout of the keys goes to
 * [SecureTouchScreen.onKeypadActive] with the rects of every button, in the coordinates of this
 * view, so that the reader can read the touches itself.
 */
class SecureTouchCoordinator(
  private val screens: Observable<out Screen<*, *>>
) : Coordinator() {

  private lateinit var title: TextView
  private lateinit var stars: TextView
  private lateinit var spinner: View
  private lateinit var keypad: Keypad
  private lateinit var cancelButton: TextView
  private lateinit var accessibilityButton: TextView
  private lateinit var doneButton: TextView

  override fun attach(view: View) {
    title = view.findById(R.id.secure_touch_title)
    stars = view.findById(R.id.secure_touch_stars)
    spinner = view.findById(R.id.secure_touch_spinner)
    keypad = view.findById(R.id.secure_touch_keypad)
    cancelButton = view.findById(R.id.secure_touch_cancel_button)
    accessibilityButton = view.findById(R.id.secure_touch_accessibility_button)
    doneButton = view.findById(R.id.secure_touch_done_button)

    val secureTouchScreens = screens.map { it.unwrapV2Screen as SecureTouchScreen }
    secureTouchScreens.subscribeWith(view) { updateView(view, it.screenData) }

    Observables.combineLatest(secureTouchScreens, keypad.onLayoutChanged())
        .filter { (screen, _) -> screen.screenData.waitingForKeypadLayout }
        .subscribeWith(view) { (screen, keymap) ->
          screen.onKeypadActive(
              allButtonsOnThisScreen(
                  keymap, cancelButton.rect(), accessibilityButton.rect(), doneButton.rect()
              )
          )
        }
  }

  private fun updateView(
    view: View,
    data: SecureTouchScreen.SecureTouchScreenData
  ) {
    title.setText(
        when (data.pinEntryState) {
          PinFirstTry -> R.string.secure_touch_pin_first_try
          PinRetry -> R.string.secure_touch_pin_retry
          PinLastTry -> R.string.secure_touch_pin_last_try
        }
    )
    stars.text = STAR.repeat(minOf(data.digitsEntered, MAX_DISPLAYABLE_STARS))
    spinner.visibility = if (data.waitingForReader) View.VISIBLE else View.GONE
    keypad.visibility = if (data.waitingForReader) View.INVISIBLE else View.VISIBLE
    keypad.findViewWithTag<View>(SecureKey.Delete).isEnabled = data.deleteEnabled
    doneButton.isEnabled = data.doneEnabled

    val background = if (data.useHighContrastMode) Color.BLACK else Color.WHITE
    val text = if (data.useHighContrastMode) Color.WHITE else Color.BLACK
    view.setBackgroundColor(background)
    listOf(title, stars, cancelButton, accessibilityButton, doneButton).forEach { it.setTextColor(text) }
    (0 until keypad.childCount).map { keypad.getChildAt(it) }
        .filterIsInstance<TextView>()
        .forEach { it.setTextColor(text) }
  }

  private fun View.rect() = SecureTouchRect(left, top, right, bottom)

  class Factory @Inject constructor() {
    fun create(screens: Observable<out Screen<*, *>>): SecureTouchCoordinator =
      SecureTouchCoordinator(screens)
  }

  private companion object {
    const val STAR = "\u25CF"
  }
}
