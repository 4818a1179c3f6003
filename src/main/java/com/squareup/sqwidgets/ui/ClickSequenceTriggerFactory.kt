package com.squareup.sqwidgets.ui

import com.squareup.util.Clock
import javax.inject.Inject

/**
 * Each trigger made here shares the injected clock, so click gaps are measured on one time source.
 */
class ClickSequenceTriggerFactory @Inject constructor(
  private val clock: Clock
) {
  /**
   * Create a new [ClickSequenceTrigger] instance that keeps track of the click sequence
   * on [leftButtonNonAccessible] and [rightButtonNonAccessible].
   *
   * @param [leftButtonNonAccessible] The left button
   * @param [rightButtonNonAccessible] The right button
   * @param [maxTimeBetweenClicksMilli] The maximum time allowed between two [leftButtonNonAccessible] and
   * [rightButtonNonAccessible] clicks.
   * @param [numberOfClicksToTrigger] The number of times we have to click the buttons to trigger the sequence.
   */
  fun create(
    leftButtonNonAccessible: NonAccessibleTouchEventRelayButton,
    rightButtonNonAccessible: NonAccessibleTouchEventRelayButton,
    maxTimeBetweenClicksMilli: Long = 1000L,
    numberOfClicksToTrigger: Int = 3
  ): ClickSequenceTrigger {
    // Clicks are counted from touch-down events. The time limit applies between each pair of
    // consecutive presses, not to the whole sequence. Defaults are 1000 ms and 3 clicks.
    return ClickSequenceTrigger(
        onLeftButtonClicked = leftButtonNonAccessible.touchEvents(),
        onRightButtonClicked = rightButtonNonAccessible.touchEvents(),
        maxTimeBetweenClicksMs = maxTimeBetweenClicksMilli,
        numberOfClicksToTrigger = numberOfClicksToTrigger,
        clock = clock
    )
  }
}
