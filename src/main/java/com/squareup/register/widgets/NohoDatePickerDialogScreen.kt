/*
 * Shows a date picker dialog for a parcelable screen key and reports the outcome to an injected
 * runner. Factory takes the screen from the context and passes its args to DialogBuilder.
 * DialogBuilder injects itself from the parent component before build inflates the view and wires
 * the buttons. The args are written to and read from a Parcel so the screen can be recreated.
 */
package com.squareup.register.widgets

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import com.squareup.container.ContainerTreeKey
import com.squareup.container.layer.DialogScreen
import com.squareup.dagger.Components
import com.squareup.noho.NohoDatePicker
import com.squareup.register.widgets.NohoDatePickerRunner.DatePickerArgs
import com.squareup.sdk.reader.api.R
import com.squareup.util.findById
import com.squareup.widgets.dialog.ThemedAlertDialog
import io.reactivex.Single
import javax.inject.Inject
import kotlin.jvm.JvmField
import shadow.com.squareup.workflow.DialogFactory

/**
 * Dialog screen showing a [NohoDatePicker] for the [NohoDatePickerRunner].
 *
 * The runner is injected from the parent scope's [Component] and receives the picked date or
 * the cancellation.
 */
@DialogScreen(NohoDatePickerDialogScreen.Factory::class)
internal class NohoDatePickerDialogScreen(private val args: DatePickerArgs) : ContainerTreeKey() {
  internal class Factory : DialogFactory {
    override fun create(context: Context): Single<out Dialog> {
      val screen = get<NohoDatePickerDialogScreen>(context)
      // The dialog is built eagerly and wrapped in a Single that already holds it.
      return Single.just(DialogBuilder(context, screen.args).build())
    }
  }

  internal class DialogBuilder(
    private val context: Context,
    private val args: DatePickerArgs
  ) {
    @Inject lateinit var runner: NohoDatePickerRunner

    init {
      // Injection runs in init so that runner is assigned before build can use it.
      Components.componentInParent(context, NohoDatePickerDialogScreen.Component::class.java).inject(this)
    }

    fun build(): Dialog {
      val view = View.inflate(context, R.layout.noho_date_picker_dialog, null)

      // Clamp the current date into [minDate, maxDate].
      val date = minOf(args.maxDate, maxOf(args.minDate, args.currentDate))
      // Example: with min 10, max 20 and current 25, maxOf gives 25, then minOf gives 20, so the
      // picker starts at 20.
      val datePicker = view.findById<NohoDatePicker>(R.id.date_picker).apply {
        minDate = args.minDate
        maxDate = args.maxDate
        currentDate = date
      }

      // Because the dialog is cancelable, a cancel reaches runner.onDialogCancelled. OK sends the
      // picker's date as read at click time, together with args.token.
      val builder = ThemedAlertDialog.Builder(context)
          .setView(view)
          .setCancelable(true)
          .setOnCancelListener {
            runner.onDialogCancelled()
          }
          .setPositiveButton(android.R.string.ok) { _, _ ->
            runner.onDatePickedFromDialog(args.token, datePicker.currentDate)
          }
      // With allowClear, the negative button reports a null date with the token instead of
      // cancelling. Without it, the negative button behaves like a cancel.
      if (args.allowClear) {
        builder.setNegativeButton(R.string.date_picker_remove) { _, _ ->
          runner.onDatePickedFromDialog(args.token, null)
        }
      } else {
        builder.setNegativeButton(android.R.string.cancel) { _, _ ->
          runner.onDialogCancelled()
        }
      }

      return builder.create()
    }
  }

  /**
   * Extends the picker view's component and adds injection for the builder.
   */
  internal interface Component : NohoDatePickerView.Component {
    fun inject(builder: DialogBuilder)
  }

  companion object {
    @JvmField
    val CREATOR = object : ContainerTreeKey.PathCreator<NohoDatePickerDialogScreen>() {
      // Reads back the args that doWriteToParcel wrote. The !! throws if a null was read.
      override fun doCreateFromParcel(source: Parcel): NohoDatePickerDialogScreen {
        return NohoDatePickerDialogScreen(
            source.readParcelable(DatePickerArgs::class.java.classLoader)!!
        )
      }

      override fun newArray(size: Int): Array<NohoDatePickerDialogScreen?> = arrayOfNulls(size)
    }
  }

  override fun doWriteToParcel(
    parcel: Parcel,
    flags: Int
  ) {
    // Superclass data is written first, then the args, which doCreateFromParcel reads back.
    super.doWriteToParcel(parcel, flags)
    parcel.writeParcelable(args, flags)
  }
}
