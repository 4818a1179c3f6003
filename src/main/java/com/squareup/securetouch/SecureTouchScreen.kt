package com.squareup.securetouch

import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.V2Screen
import shadow.com.squareup.workflow.legacy.asLegacyScreenKey

/**
 * Screen that contains the state of the secure touch workflow.
 *
 * @param screenData holds information about the state of the secure touch workflow
 * @param onKeypadActive if the keys' coordinates get read in from the reader, this callback sends them
 * @param onUnexpectedKeyPress called with a key press that's not a valid dot
 */
data class SecureTouchScreen(
  val screenData: SecureTouchScreenData,
  val onKeypadActive: (SecureTouchRegularKeypadActive) -> Unit,
  val onUnexpectedKeyPress: (MotionTouchEventDevOnly) -> Unit
) : V2Screen {

  data class SecureTouchScreenData(
    val digitsEntered: Int = 0,
    val clearEnabled: Boolean = false,
    val deleteEnabled: Boolean = false,
    val doneEnabled: Boolean = false,
    val pinEntryState: SecureTouchPinEntryState = PinFirstTry,
    val waitingForReader: Boolean = false,
    val waitingForKeypadLayout: Boolean = false,
    val useHighContrastMode: Boolean = false
  ) {
      companion object {
        fun fromSecureTouchState(
          state: SecureTouchState
        ): SecureTouchScreenData {
          return when (state) {
            is AwaitingKeypad -> {
              // Digit count and every button stay at their defaults until key coordinates arrive.
              SecureTouchScreenData(
                pinEntryState = state.pinEntryState,
                waitingForKeypadLayout = true,
                useHighContrastMode = state.useHighContrastMode
              )
            }
            is UsingKeypad -> {
              // Three dots enable Clear and Delete but not Done; four or more also enable Done.
              SecureTouchScreenData(
                digitsEntered = state.dotsShowing,
                clearEnabled = state.dotsShowing > 0,
                deleteEnabled = state.dotsShowing > 0,
                doneEnabled = state.dotsShowing >= MINIMUM_PIN_DIGITS,
                pinEntryState = state.pinEntryState,
                useHighContrastMode = state.useHighContrastMode
              )
            }
            is EnablingKeypad,
            is DisablingKeypad -> {
              // Pin entry state and high-contrast mode revert to defaults here, since only the
              // reader-wait flag is carried.
              SecureTouchScreenData(
                waitingForReader = true
              )
            }
            else -> {
              // Any other state gets all defaults: no digits, no buttons, no waiting.
              SecureTouchScreenData()
            }
          }
        }
      }
    }
  companion object {
    /** Fewest PIN digits needed before Done is enabled. */
    const val MINIMUM_PIN_DIGITS = 4

    val KEY = SecureTouchScreen::class.asLegacyScreenKey()
  }
}
