/*
 * Pairs a zone with its display-name string resource, or UNKNOWN_NAME.
 */
package com.squareup.time

import androidx.annotation.StringRes
import org.threeten.bp.ZoneId

data class TimeZoneDescriptor(
  val timeZone: ZoneId,
  @StringRes val nameId: Int
)
