package com.squareup.sqwidgets.ui

import com.squareup.util.Clock
import io.reactivex.Observable
import shadow.timber.log.Timber

/**
 * A class that allows triggering a sequence of clicks to left and right buttons.
 * To indicate an intentional sequence of clicks, clients can use [onClickSequence] to listen
 * to a valid success click sequence event.
 *
 * The actual sequence of clicks to trigger the event is to click left [numberOfClicksToTrigger] times
 * and then right [numberOfClicksToTrigger] times consecutively.
 * i.e L L L R R R.
 *
 * The default [numberOfClicksToTrigger] is 3, so clients need to click L three times and then R three times.
 *
 * By specifying [maxTimeBetweenClicksMs], we also require the clicks to happen within that time of each other.
 *
 * This class keeps track of only one click sequence. Need to create multiple instances of this class to monitor
 * multiple click sequences.
 */
class ClickSequenceTrigger internal constructor(
  private val onLeftButtonClicked: Observable<Unit>,
  private val onRightButtonClicked: Observable<Unit>,
  private val clock: Clock,
  private val maxTimeBetweenClicksMs: Long,
  private val numberOfClicksToTrigger: Int
) {
  private data class ClicksWithTimestamp(
    val timestamp: Long,
    val whichClick: WhichClickEvent
  ) {
    /**
     * Zero stands for "no earlier click", so the first click is never stale. With a previous click
     * at 1000, this one at 2500 and a threshold of 1000, the gap of 1500 is stale.
     */
    fun isOlderThanThreshold(
      previousTimestamp: Long,
      threshold: Long
    ): Boolean =
      if (previousTimestamp == 0L) false else (this.timestamp - previousTimestamp) > threshold
  }

  internal enum class WhichClickEvent {
    LEFT,
    RIGHT
  }

  private sealed class ClickSequence(
    val leftClickCount: Int = 0,
    val rightClickCount: Int = 0,
    val previousClickTimestamp: Long = 0L
  ) {
    /**
     * Reset and Success carry zero counts and a zero timestamp, so the click after either one
     * starts a new sequence without a time check.
     */
    object ClickSequenceReset : ClickSequence()
    class ClickSequenceInProgress(
        leftClickCount: Int,
        rightClickCount: Int,
        previousClickTimestamp: Long
    ) : ClickSequence(
        leftClickCount = leftClickCount,
        rightClickCount = rightClickCount,
        previousClickTimestamp = previousClickTimestamp
    )
    object ClickSequenceSuccess : ClickSequence()
  }

  /**
   * Guards against wiring more than one listener to the same pair of button streams.
   */
  private var hasListener = false

  fun onClickSequence(): Observable<Unit> {
    check(!hasListener) { "Already has a listener" }
    hasListener = true
    val leftButtonClicks = onLeftButtonClicked
        .toClicksWithTimestamp(WhichClickEvent.LEFT)
    val rightButtonClicks = onRightButtonClicked
        .toClicksWithTimestamp(WhichClickEvent.RIGHT)
    // The seed passed to scan is emitted first, but the type filter below drops it along with
    // every non-success state.
    return Observable.merge(leftButtonClicks, rightButtonClicks)
        .scan<ClickSequence>(ClickSequence.ClickSequenceReset) { previous, nextClick ->
          Timber.d("ClickSequenceTrigger timestamp: ${nextClick.timestamp} which: ${nextClick.whichClick}")
          // A stale click is not counted as the first click of a new sequence. The click after it
          // starts counting.
          if (nextClick.isOlderThanThreshold(previous.previousClickTimestamp, maxTimeBetweenClicksMs))
            ClickSequence.ClickSequenceReset
          else {
            when (nextClick.whichClick) {
              WhichClickEvent.LEFT -> {
                // A left click past the target wraps the count back to 1. For a target of 3, four
                // lefts leave the count at 1, so two more lefts are needed before rights count.
                if (previous.leftClickCount + 1 > numberOfClicksToTrigger) {
                  ClickSequence.ClickSequenceInProgress(
                      leftClickCount = 1,
                      rightClickCount = 0,
                      previousClickTimestamp = nextClick.timestamp
                  )
                } else {
                  ClickSequence.ClickSequenceInProgress(
                      leftClickCount = previous.leftClickCount + 1,
                      rightClickCount = previous.rightClickCount,
                      previousClickTimestamp = nextClick.timestamp
                  )
                }
              }
              WhichClickEvent.RIGHT -> {
                // A right click before all lefts are done clears the counts and the timestamp, so
                // the next click is not timed.
                if (previous.leftClickCount != numberOfClicksToTrigger)
                  ClickSequence.ClickSequenceInProgress(
                      leftClickCount = 0,
                      rightClickCount = 0,
                      previousClickTimestamp = 0L
                  )
                else {
                  // For a target of 3, L L L R R R emits on the third R.
                  if (previous.rightClickCount + 1 == numberOfClicksToTrigger) {
                    Timber.d("ClickSequenceTrigger success!")
                    ClickSequence.ClickSequenceSuccess
                  } else
                    ClickSequence.ClickSequenceInProgress(
                        leftClickCount = previous.leftClickCount,
                        rightClickCount = previous.rightClickCount + 1,
                        previousClickTimestamp = nextClick.timestamp
                    )
                }
              }
            }
          }
        }
        .ofType(ClickSequence.ClickSequenceSuccess::class.java)
        .map { Unit }
  }

  /**
   *  Convert any click event to a [ClicksWithTimestamp]. We need the timestamp of every click event to enforce that clicks
   *  happen within a certain time limit of each other in order to be considered a click sequence.
   */
  private fun Observable<Unit>.toClicksWithTimestamp(which: WhichClickEvent): Observable<ClicksWithTimestamp> {
    // The timestamp is read when the click passes through map.
    return this.map { ClicksWithTimestamp(timestamp = clock.uptimeMillis, whichClick = which) }
  }
}
