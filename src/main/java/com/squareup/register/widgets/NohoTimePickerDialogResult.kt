package com.squareup.register.widgets

import org.threeten.bp.LocalTime

/**
 * Output of a [NohoTimePickerDialogWorkflow], emitted when the user taps OK or Remove.
 */
sealed class NohoTimePickerDialogResult {
  /**
   * Carries the time the user chose when tapping OK.
   */
  class TimeChanged(val newTime: LocalTime) : NohoTimePickerDialogResult()

  /**
   * Emitted if [NohoTimePickerDialogState.allowClear] is true and the user taps
   * the Remove button.
   */
  object TimeRemoved : NohoTimePickerDialogResult()
}
