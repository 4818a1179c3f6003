/*
 * A RelativeLayout that, once initialize is called, inflates its layout, chooses a 12- or 24-hour
 * strategy that wires RecyclerView-backed pickers, and sizes the overlay views to match the hour
 * picker. Styling attributes are read once at construction; the starting time is copied and only
 * pushed into the pickers when the view is attached. initialize must run before attaching or
 * reading time, because pickerStrategy is lateinit.
 */
package com.squareup.sqwidgets.time

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.squareup.sdk.reader.api.R
import com.squareup.util.SquareCollections
import java.util.Calendar
import kotlin.jvm.JvmOverloads

/**
 * A Time-picker compatible with X2 that uses vertically cycling lists to select a time.
 */
class X2TimePicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {
  private val currentTime: Calendar = Calendar.getInstance()
  private val overlayIds: Set<Int>
  private val cellStyleId: Int
  private val paddingSides: Int
  private val overlayBackground: Int

  private lateinit var pickerStrategy: PickerStrategy

  val time get() = pickerStrategy.time

  init {
    overlayIds = SquareCollections.asSet(R.id.overlay_top, R.id.overlay_middle, R.id.overlay_bottom)
    val array = context.obtainStyledAttributes(attrs, R.styleable.X2TimePicker, defStyle, 0)
    cellStyleId = array.getResourceId(R.styleable.X2TimePicker_cellStyle,
        R.style.Widget_Marin_TimePickerCell)
    paddingSides = array.getDimensionPixelSize(R.styleable.X2TimePicker_paddingSides, 0)
    overlayBackground = array.getColor(R.styleable.X2TimePicker_overlayBackground,
        ContextCompat.getColor(context, R.color.marin_white))
    array.recycle()
  }

  fun initialize(timeFormatChooser: TimeFormatChooser, time: Calendar) {
    RelativeLayout.inflate(context, R.layout.x2_time_picker_layout, this)
    // Copies the instant, so later changes to the caller's Calendar do not change what is shown.
    currentTime.time = time.time
    pickerStrategy = getPickerStrategy(timeFormatChooser)

    val hourMinuteDivider = findViewById<View>(R.id.hour_minute_divider) as TextView
    hourMinuteDivider.setTextAppearance(context, cellStyleId)

    val width = pickerStrategy.hourPickerWidth
    // Each of the three overlay views gets a third of the hour picker's height and its full width.
    val height = pickerStrategy.hourPickerHeight / 3

    val overlay = findViewById<ViewGroup>(R.id.overlay)!!
    (0 until overlay.childCount)
        .asSequence()
        .map { overlay.getChildAt(it) }
        .filter { isOverlay(it) }
        .forEach { formatOverlay(it, paddingSides, overlayBackground, width, height) }
  }

  private fun isOverlay(view: View): Boolean {
    return overlayIds.contains(view.id)
  }

  private fun formatOverlay(
      overlay: View,
      paddingSides: Int,
      overlayBackground: Int,
      width: Int,
      height: Int
  ) {
    val layoutParams = LinearLayout.LayoutParams(width, height)
    layoutParams.leftMargin = paddingSides
    layoutParams.rightMargin = paddingSides
    overlay.layoutParams = layoutParams
    // Only the top and bottom overlays are tinted; the middle one keeps its background from the
    // layout.
    if (overlay.id == R.id.overlay_top || overlay.id == R.id.overlay_bottom) {
      overlay.setBackgroundColor(overlayBackground)
    }
  }

  private fun getPickerStrategy(timeFormatChooser: TimeFormatChooser): PickerStrategy {
    // Finds the RecyclerView by id in the inflated layout; showInfinitely selects 1000 pages of
    // data for a cycling list, otherwise a single page.
    val pickerFactory: (Int, List<String>, Boolean) -> Picker = { id: Int, data: List<String>, showInfinitely: Boolean ->
      val recyclerView = findViewById<RecyclerView>(id)!!
      val adapter = DataAdapter(context, data,
          if (showInfinitely) INFINITE_SCROLL_PAGE_COUNT else NON_INIFINITE_SCROLL_PAGE_COUNT,
          cellStyleId)
      Picker(context, adapter, recyclerView)
    }
    // The format is checked once per initialize call, so a later change to the system setting does
    // not switch strategies.
    return if (timeFormatChooser.is24HourFormat()) {
      TwentyFourHourPickerStrategy(pickerFactory, R.id.hour_picker, R.id.minute_picker)
    } else {
      TwelveHourPickerStrategy(pickerFactory, R.id.hour_picker, R.id.minute_picker, R.id.am_pm_picker)
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // Runs on every attach and reselects the time stored by initialize; it throws if initialize
    // was never called, since pickerStrategy is lateinit.
    pickerStrategy.setDisplayedTime(currentTime)
  }

  companion object {
    private const val INFINITE_SCROLL_PAGE_COUNT = 1000
    private const val NON_INIFINITE_SCROLL_PAGE_COUNT = 1
  }
}
