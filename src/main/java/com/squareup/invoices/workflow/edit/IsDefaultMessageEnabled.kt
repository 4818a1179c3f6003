/*
 * Represents whether a default message is turned on and carries its text, and serializes this
 * state to okio streams. The writer stores the class name and, only for `Enabled`, the message
 * after it; the reader consumes the same fields in the same order.
 */
package com.squareup.invoices.workflow.edit

import shadow.com.squareup.workflow.readUtf8WithLength
import shadow.com.squareup.workflow.writeUtf8WithLength
import shadow.okio.BufferedSink
import shadow.okio.BufferedSource

sealed class IsDefaultMessageEnabled {
  object Disabled : IsDefaultMessageEnabled()
  data class Enabled(val message: String) : IsDefaultMessageEnabled()
}

fun BufferedSink.writeDefaultMessageEnabled(data: IsDefaultMessageEnabled) {
  // The JVM class name serves as the type tag, so renaming either class stops older data from
  // being read.
  writeUtf8WithLength(data::class.java.name)
  if (data is IsDefaultMessageEnabled.Enabled) {
    writeUtf8WithLength(data.message)
  }
}

fun BufferedSource.readDefaultMessageEnabled(): IsDefaultMessageEnabled =
    when (val type = readUtf8WithLength()) {
      IsDefaultMessageEnabled.Enabled::class.java.name ->
        IsDefaultMessageEnabled.Enabled(readUtf8WithLength())
      IsDefaultMessageEnabled.Disabled::class.java.name ->
        IsDefaultMessageEnabled.Disabled
      else -> throw IllegalArgumentException("Unknown type $type")
    }
