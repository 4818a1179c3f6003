/*
 * Writes a LocalTime as four ints (hour, minute, second and nanosecond) and reads them back in
 * that order through LocalTime.of.
 */
package com.squareup.utilities.threeten

import org.threeten.bp.LocalTime
import shadow.okio.BufferedSink
import shadow.okio.BufferedSource

fun BufferedSink.writeLocalTime(localTime: LocalTime) {
  writeInt(localTime.hour)
  writeInt(localTime.minute)
  writeInt(localTime.second)
  writeInt(localTime.nano)
}

fun BufferedSource.readLocalTime(): LocalTime {
  val h = readInt()
  val m = readInt()
  val s = readInt()
  val n = readInt()

  return LocalTime.of(h, m, s, n)
}
