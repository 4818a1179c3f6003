package com.squareup.sqwidgets.time

/** Tells the time pickers whether to show 24-hour or 12-hour (AM/PM) times. */
interface TimeFormatChooser {
  fun is24HourFormat(): Boolean
}
