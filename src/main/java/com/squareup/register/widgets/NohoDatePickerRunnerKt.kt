/*
 * Parcel helpers that store a LocalDate as a single epoch-day long, so each read must match a
 * write in the same order.
 */
@file:JvmName("NohoDatePickerRunnerKt")

package com.squareup.register.widgets

import android.os.Parcel
import org.threeten.bp.LocalDate

internal fun Parcel.readLocalDate(): LocalDate {
  // Counts days from 1970-01-01, so a stored 1 reads back as 1970-01-02.
  return LocalDate.ofEpochDay(readLong())
}

internal fun Parcel.writeLocalDate(localDate: LocalDate) {
  writeLong(localDate.toEpochDay())
}
