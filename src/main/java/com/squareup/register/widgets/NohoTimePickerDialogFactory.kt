/*
 * Turns the first screen emitted by the screens stream into a time picker dialog, and errors if
 * the stream completes without one. The screen's state supplies the current time and its bounds.
 * Every button and cancellation reports back through the screen's onEvent callback rather than
 * returning a value.
 */
package com.squareup.register.widgets

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import com.squareup.noho.NohoTimePicker
import com.squareup.sdk.reader.api.R
import com.squareup.util.findById
import com.squareup.widgets.dialog.ThemedAlertDialog
import io.reactivex.Observable
import io.reactivex.Single
import shadow.com.squareup.workflow.DialogFactory
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.unwrapV2Screen

/**
 * Creates our app's time picker dialog from [NohoTimePickerDialogScreen] screens.
 */
class NohoTimePickerDialogFactory(
  private val screens: Observable<Screen<*, *>>
) : DialogFactory {
  override fun create(context: Context): Single<out Dialog> {
    return screens.firstOrError()
        .map { wrapper: Screen<*, *> ->
          val screen = wrapper.unwrapV2Screen as NohoTimePickerDialogScreen
          val state = screen.state
          val onEvent = screen.onEvent

          @SuppressLint("InflateParams")
          val dialogView = View.inflate(context, R.layout.noho_time_picker_dialog, null)

          // Ensure that the selected time is within the min/max time bounds.
          val currentTime = minOf(
              state.maxTime,
              maxOf(state.minTime, state.currentTime)
          )

          // The clamp above keeps the start value inside the bounds: with bounds 9:00 to 17:00, a
          // current time of 18:30 shows as 17:00 and 7:00 shows as 9:00.
          val timePicker = dialogView.findById<NohoTimePicker>(R.id.time_picker)
              .apply {
                this.currentTime = currentTime
                minTime = state.minTime
                maxTime = state.maxTime
              }

          // OK reads the picker's time when it is tapped, not the initial value; cancelling and
          // the plain Cancel button both send GoBack.
          val builder = ThemedAlertDialog.Builder(context)
              .setView(dialogView)
              .setCancelable(true)
              .setOnCancelListener(DialogInterface.OnCancelListener {
                onEvent(NohoTimePickerDialogScreen.Event.GoBack)
              })
              .setPositiveButton(android.R.string.ok, DialogInterface.OnClickListener { _, _ ->
                onEvent(NohoTimePickerDialogScreen.Event.ChooseTime(timePicker.currentTime))
              })

          // With allowClear, the negative button sends RemoveTime instead of GoBack, so there is
          // no Cancel button and backing out works only through dialog cancellation.
          if (state.allowClear) {
            builder.setNegativeButton(
                R.string.date_picker_remove,
                DialogInterface.OnClickListener { _, _ ->
                  onEvent(NohoTimePickerDialogScreen.Event.RemoveTime)
                }
            )
          } else {
            builder.setNegativeButton(android.R.string.cancel, DialogInterface.OnClickListener { _, _ ->
              onEvent(NohoTimePickerDialogScreen.Event.GoBack)
            })
          }

          return@map builder.create()
        }
  }
}
