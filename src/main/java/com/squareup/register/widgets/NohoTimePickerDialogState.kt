/*
 * Holds the dialog's current time, its allowed range and whether clearing is offered, and converts
 * them to and from snapshot bytes. The order of the writes in toSnapshot and the reads in
 * fromSnapshot must match.
 */
package com.squareup.register.widgets

import com.squareup.utilities.threeten.readLocalTime
import com.squareup.utilities.threeten.writeLocalTime
import org.threeten.bp.LocalTime
import org.threeten.bp.temporal.ChronoUnit
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.readBooleanFromInt
import shadow.com.squareup.workflow.writeBooleanAsInt
import shadow.okio.Buffer
import shadow.okio.ByteString

data class NohoTimePickerDialogState(
  val currentTime: LocalTime,
  val minTime: LocalTime,
  val maxTime: LocalTime,
  val allowClear: Boolean
) {
  /**
   * The bytes carry no field tags, so this write order is the only thing fromSnapshot can rely on.
   */
  fun toSnapshot(): Snapshot = Snapshot.write {
    it.writeLocalTime(currentTime)
    it.writeLocalTime(minTime)
    it.writeLocalTime(maxTime)
    it.writeBooleanAsInt(allowClear)
  }

  companion object {
    private val DEFAULT_MIN_TIME = LocalTime.MIN
    /**
     * The default upper bound is 23:59 rather than LocalTime.MAX, which also carries seconds and
     * nanoseconds.
     */
    private val DEFAULT_MAX_TIME = LocalTime.of(23, 59)

    /**
     * By default currentTime is now with seconds and nanoseconds dropped, so 14:07:42.5 becomes
     * 14:07.
     */
    fun create(
      currentTime: LocalTime = LocalTime.now().truncatedTo(ChronoUnit.MINUTES),
      minTime: LocalTime = DEFAULT_MIN_TIME,
      maxTime: LocalTime = DEFAULT_MAX_TIME,
      allowClear: Boolean = false
    ): NohoTimePickerDialogState {
      return NohoTimePickerDialogState(currentTime, minTime, maxTime, allowClear)
    }

    fun fromSnapshot(bytes: ByteString): NohoTimePickerDialogState {
      // Reads the three times and then the flag, in the order toSnapshot wrote them.
      val source = Buffer().write(bytes)
      return NohoTimePickerDialogState(
          currentTime = source.readLocalTime(),
          minTime = source.readLocalTime(),
          maxTime = source.readLocalTime(),
          allowClear = source.readBooleanFromInt()
      )
    }
  }
}
