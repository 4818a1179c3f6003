package com.squareup.sqwidgets.time

import java.util.Calendar

/** The two halves of a 12-hour day, by their [Calendar.AM_PM] id and the label the picker shows. */
internal enum class AmPm(
  val id: Int,
  val displayName: String
) {
  AM(Calendar.AM, "AM"),
  PM(Calendar.PM, "PM");

  companion object {
    fun allDisplayNames(): List<String> = values().map { it.displayName }

    fun forDisplayName(displayName: String): AmPm =
      values().firstOrNull { it.displayName == displayName }
          ?: throw IllegalArgumentException("No AM/PM named $displayName")

    fun forId(id: Int): AmPm =
      values().firstOrNull { it.id == id } ?: throw IllegalArgumentException("No AM/PM with id $id")
  }
}
