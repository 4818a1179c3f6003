/*
 * Gives a zone offset's total minutes, dropping any leftover seconds.
 */
package com.squareup.utilities.threeten

import org.threeten.bp.Duration
import org.threeten.bp.ZoneOffset

val ZoneOffset.totalMinutes: Long
  get() {
    return Duration.ofSeconds(totalSeconds.toLong()).toMinutes()
  }
