package com.squareup.register.widgets

import android.os.Parcel
import android.os.Parcelable
import com.jakewharton.rxrelay.BehaviorRelay
import com.squareup.container.goBackPast
import com.squareup.dagger.SingleInMainActivity
import com.squareup.util.readBooleanFromInt
import com.squareup.util.writeBooleanAsInt
import javax.inject.Inject
import org.threeten.bp.LocalDate
import rx.Observable
import shadow.flow.Flow

/**
 * Singleton in the main activity scope that is used by [NohoDatePickerView] to display date picker
 * dialogs. This class provides a bridge between the main activity dialog and any date picker view
 * that is on the current flow screen.
 */
@SingleInMainActivity class NohoDatePickerRunner @Inject constructor(
  private val flow: Flow
) {
  /** The args used to show the [NohoDatePickerDialogScreen]. */
  class DatePickerArgs(
    // token used to keep track of requesting calling views
    val token: Long,
    val currentDate: LocalDate,
    val minDate: LocalDate,
    val maxDate: LocalDate,
    val allowClear: Boolean
  ) : Parcelable {
    override fun describeContents() = 0

    /**
     * Write order must match the read order in createFromParcel: token, current, min and max
     * dates, then allowClear.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.run {
        writeLong(token)
        writeLocalDate(currentDate)
        writeLocalDate(minDate)
        writeLocalDate(maxDate)
        dest.writeBooleanAsInt(allowClear)
      }
    }

    companion object {
      @Suppress("unused")
      @JvmField
      val CREATOR = object : Parcelable.Creator<DatePickerArgs> {
        override fun newArray(size: Int): Array<DatePickerArgs?> = arrayOfNulls(size)

        override fun createFromParcel(source: Parcel) = DatePickerArgs(
            source.readLong(), source.readLocalDate(),
            source.readLocalDate(), source.readLocalDate(),
            source.readBooleanFromInt()
        )
      }
    }
  }

  /** The data relayed back to requesting views after the picker is closed. */
  data class DatePicked(
    // token used to keep track of requesting calling views
    val token: Long,
    val date: LocalDate?
  )

  /**
   * A BehaviorRelay replays its latest value to new subscribers, so a view that subscribes after a
   * pick still receives it; the token filter keeps it from reaching other views.
   */
  private val datePicked = BehaviorRelay.create<DatePicked>()

  fun showDatePickerDialog(args: DatePickerArgs) = flow.set(NohoDatePickerDialogScreen(args))

  /**
   * Cancelling emits no DatePicked, so the requesting view keeps its current date.
   */
  internal fun onDialogCancelled() = flow.goBackPast(NohoDatePickerDialogScreen::class.java)

  /**
   * A null date clears the requesting view's text; the dialog is only told clearing is allowed
   * when that view already held a date.
   */
  internal fun onDatePickedFromDialog(
    token: Long,
    date: LocalDate?
  ) {
    datePicked.call(DatePicked(token, date))
    flow.goBackPast(NohoDatePickerDialogScreen::class.java)
  }

  fun datePicked(): Observable<DatePicked> = datePicked.asObservable()
}
