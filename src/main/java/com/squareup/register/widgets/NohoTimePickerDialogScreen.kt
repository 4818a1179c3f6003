/*
 * The time picker dialog's screen carries the picker state and a callback that receives the user's
 * back, choose and remove events.
 */
package com.squareup.register.widgets

import org.threeten.bp.LocalTime
import shadow.com.squareup.workflow.legacy.V2Screen

data class NohoTimePickerDialogScreen(
  val state: NohoTimePickerDialogState,
  val onEvent: (Event) -> Unit
) : V2Screen {

  sealed class Event {
    object GoBack : Event()
    data class ChooseTime(val time: LocalTime) : Event()
    object RemoveTime : Event()
  }
}
