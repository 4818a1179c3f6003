package com.squareup.securetouch

import android.view.MotionEvent
import android.view.View
import com.squareup.securetouch.SecureKey.Accessibility
import com.squareup.securetouch.SecureKey.Cancel
import com.squareup.securetouch.SecureKey.Done
import com.squareup.securetouch.SecureKey.EmptySpace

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
