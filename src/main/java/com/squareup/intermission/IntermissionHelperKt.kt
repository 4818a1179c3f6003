@file:JvmName("IntermissionHelperKt")

package com.squareup.intermission

import com.squareup.api.items.Intermission
import com.squareup.shared.catalog.models.CatalogItemVariation
import org.threeten.bp.Duration

/**
 * Offsets are milliseconds from service start, and the initial portion ends at start_offset.
 */
fun Intermission.getInitialDuration(): Duration {
  return Duration.ofMillis(start_offset.toLong())
}

fun Intermission.getGapDuration(): Duration {
  return Duration.ofMillis(end_offset.toLong() - start_offset.toLong())
}

/**
 * Whatever follows end_offset within totalDuration is the final portion.
 */
fun Intermission.getFinalDuration(totalDuration: Duration): Duration {
  return totalDuration.minus(Duration.ofMillis(end_offset.toLong()))
}

/**
 * Adjusts [Duration] to include gap time for multi-stage services.
 *
 * If [checked] is `true`, adds an [Intermission] entry to the [Pair] with [Duration]
 * raised to at least [IntermissionHelper.MIN_SERVICE_DURATION_WITH_GAP_TIME] minutes. If [checked]
 * is `false`, the [Pair] will contain the original [Duration] and an empty [Intermission] list.
 */
fun Duration.gapTimeToggled(
  checked: Boolean
): Pair<List<Intermission>, Duration> {
  // When unchecked, this returns early, keeping the duration and clearing the intermissions.
  val recommendedDuration: Duration = if (checked) {
    if (this < Duration.ofMinutes(IntermissionHelper.MIN_SERVICE_DURATION_WITH_GAP_TIME)) {
      Duration.ofMinutes(IntermissionHelper.MIN_SERVICE_DURATION_WITH_GAP_TIME)
    } else {
      this
    }
  } else {
    return Pair(emptyList(), this)
  }

  // Take a third of the total duration, rounded down to whole 5 minutes, as the initial duration.
  // The gap ends at twice that, so the gap is as long as the initial duration and the remainder
  // is the final duration.
  val third = recommendedDuration.dividedBy(3)
  // Example: 20 minutes gives a third of 6m40s, which floors to 5 minutes, so the gap runs from 5
  // to 10 and the final portion is 10.
  val initialDuration = third.roundMinuteToNearest(5)
  val endOffset = initialDuration.multipliedBy(2)
  val intermission = Intermission.Builder()
    .start_offset(initialDuration.toMillis().toInt())
    .end_offset(endOffset.toMillis().toInt())
    .build()
  return Pair(listOf(intermission), recommendedDuration)
}

/**
 * Build an [Intermission] with start and end offsets recalculated
 * from [newInitialDuration], then recalculate `duration`.
 */
fun Intermission.updateInitialTime(
  newInitialDuration: Duration,
  totalDuration: Duration
): Pair<Intermission, Duration> {
  // The end and the total move by the same change, so the gap and final lengths stay fixed. For
  // example, start 5, end 10, total 20 with a new initial of 8 gives end 13, total 23.
  val change = newInitialDuration.minus(Duration.ofMillis(start_offset.toLong()))
  val newGapTimeEnd = Duration.ofMillis(end_offset.toLong())
      .plus(change) // Shift end by the change
  val newDuration = totalDuration.plus(change) // Update total duration
  val intermission = Intermission.Builder()
      .start_offset(newInitialDuration.toMillis().toInt())
      .end_offset(newGapTimeEnd.toMillis().toInt())
      .build()
  return Pair(intermission, newDuration)
}

/**
 * Update [Intermission] `end_offset` from [newGapDuration], then recalculate
 * `Duration` from change to [Pair] result.
 */
fun Intermission.updateGapTime(
  newGapDuration: Duration,
  totalDuration: Duration
): Pair<Intermission, Duration> {
  val oldGapTime = Duration.ofMillis(end_offset.toLong()).minus(
      Duration.ofMillis(
          start_offset.toLong()
      )
  )
  // Start stays put while end and total grow by the change, so the final portion is unchanged.
  val change = newGapDuration.minus(oldGapTime)
  val newIntermission = Intermission.Builder()
      .start_offset(start_offset)
      .end_offset(end_offset.toInt() + change.toMillis().toInt())
      .build()
  val newDuration = totalDuration.plus(change)
  return Pair(newIntermission, newDuration)
}

/**
 * Recalculate total `Duration` from [newFinalDuration]; the [Intermission]
 * is returned unchanged.
 */
fun Intermission.updateFinalTime(newFinalDuration: Duration): Pair<Intermission, Duration> {
  val newDuration = newFinalDuration.plus(Duration.ofMillis(end_offset.toLong()))
  // The new total is the new final duration plus `end_offset`.
  // `Intermission` should not be updated.
  return Pair(this, newDuration)
}

fun CatalogItemVariation.Builder.getInitialDuration(): Duration {
  // Requires at least one intermission, and only the first is read.
  return intermissions[0].getInitialDuration()
}

fun CatalogItemVariation.Builder.getGapDuration(): Duration {
  return intermissions[0].getGapDuration()
}

fun CatalogItemVariation.Builder.getFinalDuration(): Duration {
  return intermissions[0].getFinalDuration(Duration.ofMillis(this.duration))
}

fun CatalogItemVariation.Builder.gapTimeToggled(checked: Boolean) {
  val (intermissionList, duration) = Duration.ofMillis(this.duration).gapTimeToggled(checked)
  this.intermissions = intermissionList
  this.duration = duration.toMillis()
}

fun CatalogItemVariation.Builder.updateInitialTime(newDuration: Duration) {
  // Replaces the list with this single entry, dropping any others.
  val (intermission, duration) = intermissions[0]
      .updateInitialTime(newDuration, Duration.ofMillis(this.duration))
  this.intermissions = listOf(intermission)
  this.duration = duration.toMillis()
}

fun CatalogItemVariation.Builder.updateGapTime(newDuration: Duration) {
  val (intermission, duration) = intermissions[0]
      .updateGapTime(newDuration, Duration.ofMillis(this.duration))
  this.intermissions = listOf(intermission)
  this.duration = duration.toMillis()
}

fun CatalogItemVariation.Builder.updateFinalTime(newDuration: Duration) {
  // Only the duration changes, and the stored intermission stays as is.
  val (_, duration) = intermissions[0]
      .updateFinalTime(newDuration)
  this.duration = duration.toMillis()
}

// Rounds down to a whole multiple of [rounder] minutes.
private fun Duration.roundMinuteToNearest(rounder: Long): Duration {
  // Integer division floors, so 14 minutes with a rounder of 5 gives 10.
  return Duration.ofMinutes(this.toMinutes() / rounder * rounder)
}
