/*
 * Shows a dialog with two number pickers, hours and minutes, whose ranges and labels come from
 * string-array resources. DialogBuilder gets Res and NohoDurationPickerRunner from the parent
 * component, seeds each picker from the runner's indices and writes every change back to them. The
 * screen carries no data of its own, so the runner must be set up before the dialog is built. Save
 * asks the runner to emit the duration, while Cancel and dialog cancellation both go to the
 * runner's cancel handler.
 */
package com.squareup.register.widgets

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import com.squareup.container.ContainerTreeKey
import com.squareup.container.layer.DialogScreen
import com.squareup.dagger.Components
import com.squareup.noho.NohoNumberPicker
import com.squareup.sdk.reader.api.R
import com.squareup.util.Res
import com.squareup.util.findById
import com.squareup.widgets.dialog.ThemedAlertDialog
import io.reactivex.Single
import javax.inject.Inject
import shadow.com.squareup.workflow.DialogFactory

@DialogScreen(NohoDurationPickerDialogScreen::class)
class NohoDurationPickerDialogScreen : ContainerTreeKey(), DialogFactory, Parcelable {
  override fun create(context: Context): Single<out Dialog> {
    // The dialog is built as soon as create is called, not on subscription.
    return Single.just(DialogBuilder(context).build())
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<NohoDurationPickerDialogScreen> = object : PathCreator<NohoDurationPickerDialogScreen>() {
      // Nothing is read from the parcel, so a restored screen is blank and shows whatever the
      // runner holds.
      protected override fun doCreateFromParcel(source: Parcel): NohoDurationPickerDialogScreen {
        return NohoDurationPickerDialogScreen()
      }

      override fun newArray(size: Int): Array<NohoDurationPickerDialogScreen?> {
        return arrayOfNulls(size)
      }
    }
  }

  interface Component {
    fun inject(builder: DialogBuilder)
  }

  class DialogBuilder(private val context: Context) {
    @Inject lateinit var res: Res
    @Inject lateinit var runner: NohoDurationPickerRunner

    init {
      // Injected in the constructor so the lateinit fields are set before build uses them.
      val component = Components.componentInParent(context, Component::class.java)
      component.inject(this)
    }

    fun build(): Dialog {
      @SuppressLint("InflateParams")
      val dialogView = View.inflate(context, R.layout.duration_picker_view, null)

      val hourPicker = dialogView.findById<View>(R.id.hour_picker) as NohoNumberPicker
      val hourStrings = res.getStringArray(R.array.duration_hour_options)
      hourPicker.setMinValue(0)
      // The formatter shows the array entry at each index, so the indices span exactly the array.
      hourPicker.setMaxValue(hourStrings.size - 1)
      hourPicker.setFormatter(object : NohoNumberPicker.Formatter {
        override fun format(value: Int): String {
          return hourStrings[value]
        }
      })

      hourPicker.setValue(runner.hourIndex)

      val minutePicker = dialogView.findById<View>(R.id.minute_picker) as NohoNumberPicker
      // Hour changes go straight to runner.hourIndex, and the minute floor is recomputed because
      // it depends on the hour.
      hourPicker.setOnValueChangedListener(
          object : NohoNumberPicker.OnValueChangeListener {
            override fun onValueChange(
              picker: NohoNumberPicker,
              oldVal: Int,
              newVal: Int
            ) {
              runner.hourIndex = newVal
              // A zero-hour duration needs at least one minute step unless zero is allowed.
              minutePicker.setMinValue(if (runner.allowZeroDuration || newVal != 0) 0 else 1)
            }
          }
      )

      // Set up the minute picker.
      val minutePickerOne = dialogView
          .findById<View>(R.id.minute_picker) as NohoNumberPicker
      val minuteStrings = res.getStringArray(R.array.duration_minute_options)
      // For example, with allowZeroDuration false and hour index 0 the minimum is 1, which the
      // runner turns into 5 minutes.
      minutePickerOne.setMinValue(if (runner.allowZeroDuration || hourPicker.value != 0) 0 else 1)
      minutePickerOne.setMaxValue(minuteStrings.size - 1)
      minutePickerOne.setFormatter(object : NohoNumberPicker.Formatter {
        override fun format(value: Int): String {
          return minuteStrings[value]
        }
      })
      minutePickerOne.setValue(runner.minuteIndex)
      minutePickerOne.setOnValueChangedListener(
          object : NohoNumberPicker.OnValueChangeListener {
            override fun onValueChange(
              picker: NohoNumberPicker,
              oldVal: Int,
              newVal: Int
            ) {
              // The runner multiplies this index by 5 to get minutes.
              runner.minuteIndex = newVal
            }
          }
      )

      val builder = ThemedAlertDialog.Builder(context)
          .setTitle(runner.dialogTitle)
          .setView(dialogView)
          .setCancelable(true)
          .setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(dialog: DialogInterface) {
              runner.onDialogCancelled()
            }
          })
          .setPositiveButton(
              R.string.duration_save,
              object : DialogInterface.OnClickListener {
                override fun onClick(
                  dialog: DialogInterface,
                  which: Int
                ) {
                  // Emits a duration built from the stored indices; this handler itself does not
                  // navigate away.
                  runner.onDurationPickedFromDialog()
                }
              }
          )
          .setNegativeButton(
              R.string.duration_cancel,
              object : DialogInterface.OnClickListener {
                override fun onClick(
                  dialog: DialogInterface,
                  which: Int
                ) {
                  runner.onDialogCancelled()
                }
              }
          )

      return builder.create()
    }
  }
}
