package com.squareup.register.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.squareup.dagger.Components
import com.squareup.debounce.DebouncedOnClickListener
import com.squareup.noho.NohoDatePicker
import com.squareup.noho.NohoEdgeController
import com.squareup.time.CurrentTime
import com.squareup.time.CurrentTimeZone
import com.squareup.sdk.reader.api.R
import com.squareup.util.day
import com.squareup.util.month
import com.squareup.util.toCalendar
import com.squareup.util.year
import com.squareup.util.unsubscribeOnDetach
import com.squareup.utilities.threeten.compat.toDate
import java.text.DateFormat
import java.util.Random
import javax.inject.Inject
import org.threeten.bp.LocalDate

/**
 * A Noho styled text view, which on tap, shows a Noho date picker dialog. The date picker dialog
 * shows the date of the view as the currently selected date and updates the text of the
 * NohoDatePickerView on selection. The view always shows the date in a long, localized format.
 * Default min/max is specified by [NohoDatePicker.DEFAULT_MIN_DATE] and
 * [NohoDatePicker.DEFAULT_MAX_DATE]
 */
class NohoDatePickerView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttrs: Int = R.attr.nohoEditTextStyle
) : AppCompatTextView(context, attrs, defStyleAttrs) {
  // need to transmit between dialog and view so that selected dates aren't incorrectly overwritten
  private var token = Random().nextLong()

  interface Component {
    fun inject(view: NohoDatePickerView)
  }

  /**
   * The text is the only storage of the date: getDate parses it back with this format, so
   * formatting and parsing must round-trip.
   */
  val dateFormat: DateFormat = android.text.format.DateFormat.getLongDateFormat(context)
  @Inject internal lateinit var runner: NohoDatePickerRunner
  @Inject internal lateinit var currentTime: CurrentTime
  @Inject internal lateinit var currentTimeZone: CurrentTimeZone

  private val edgeController = NohoEdgeController(this, attrs, defStyleAttrs)

  var minDate: LocalDate? = null
  var maxDate: LocalDate? = null

  var onDateSelectedListener: ((LocalDate?) -> Unit)? = null

  init {
    Components.componentInParent(context, Component::class.java).inject(this)
    background = null
    isClickable = true
    isFocusableInTouchMode = true
    setOnClickListener(object : DebouncedOnClickListener() {
      override fun doClick(v: View) {
        v.requestFocus()
        showDatePickerDialog()
      }
    })
  }

  fun getDate() = getInternalDate()

  fun setDate(date: LocalDate?) { setInternalDate(date) }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // Because the relay replays its last value, reattaching re-applies this view's most recent
    // pick and calls onDateSelectedListener again.
    runner.datePicked()
        .filter { it.token == token }
        .subscribe({ setInternalDate(it.date) })
        .unsubscribeOnDetach(this)
  }

  @SuppressLint("ClickableViewAccessibility")
  override fun onTouchEvent(event: MotionEvent): Boolean {
    // Being focusable in touch mode, the first tap on an unfocused view only takes focus and fires
    // no click, so the click is triggered here to open the dialog on that first tap.
    if (event.action == MotionEvent.ACTION_UP && !hasFocus()) {
      performClick()
    }
    return super.onTouchEvent(event)
  }

  override fun onDraw(canvas: Canvas) {
    // The edge is drawn first so the text paints over it.
    edgeController.onDraw(canvas)
    super.onDraw(canvas)
  }

  override fun onSaveInstanceState(): Parcelable {
    val bundle = Bundle()
    bundle.putParcelable(KEY_SUPER_STATE, super.onSaveInstanceState())
    // The token is kept so that a restored view still matches picks it requested before its state
    // was saved.
    bundle.putLong(KEY_TOKEN, token)
    return bundle
  }

  override fun onRestoreInstanceState(state: Parcelable) {
    // State that is not a Bundle was not written by onSaveInstanceState here, so it is passed
    // through and the token is left unchanged.
    if (state !is Bundle) {
      super.onRestoreInstanceState(state)
      return
    }
    super.onRestoreInstanceState(state.getParcelable(KEY_SUPER_STATE))
    token = state.getLong(KEY_TOKEN)
  }

  internal fun showDatePickerDialog() {
    with(getInternalDate()) {
      // With no date, the dialog opens on today and clearing is not offered.
      val args = NohoDatePickerRunner.DatePickerArgs(
          token, this ?: currentTime.localDate(), minDate ?: NohoDatePicker.DEFAULT_MIN_DATE,
          maxDate ?: NohoDatePicker.DEFAULT_MAX_DATE, allowClear = this != null
      )
      runner.showDatePickerDialog(args)
    }
  }

  /** Parses the formatted text as a date in [dateFormat]. Can return null. */
  private fun getInternalDate(): LocalDate? = text
      .takeIf { it.isNotEmpty() }
      ?.toString()
      ?.let { dateFormat.parse(it) }
      ?.let { it.toCalendar() }
      ?.let {
        LocalDate.of(
            it.year,
            // android's calendar object is zero indexed for month but localdate is not
            it.month + 1,
            it.day
        )
      }

  /** Sets or clears the date component of the view. Formats it according to [dateFormat]. */
  private fun setInternalDate(date: LocalDate?) {
    // A null date sets empty text, so getDate then returns null; the listener fires on every set,
    // including setDate calls.
    text = date?.toDate()?.let { dateFormat.format(it) }
    onDateSelectedListener?.invoke(date)
  }

  companion object {
    private const val KEY_SUPER_STATE = "parent_state"
    private const val KEY_TOKEN = "picker_token"
  }
}
