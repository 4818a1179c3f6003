package com.squareup.loyalty.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.squareup.noho.getCustomDrawable
import com.squareup.sdk.reader.api.R

/**
 * A [LinearLayout] that allows the user to incrementally change a number value on the screen. Communicates number changes
 * to this class if you need it by other classes by passing a listener to [countChangeListener].
 */
class CounterView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

  // Increments/decrements the count label by 1
  private val minusIcon: ImageView
  private val plusIcon: ImageView

  // Notified with the new count after a click changes it
  var countChangeListener: ((newCount: Int) -> Unit)? = null
  private var currentCount: Int = DEFAULT_MIN_COUNT
  private var minCount: Int = DEFAULT_MIN_COUNT
  private var maxCount: Int = DEFAULT_MAX_COUNT

  private val numberLabel: TextView

  private val enabledColor = ContextCompat.getColor(context, R.color.counter_view_enabled)
  private val disabledColor = ContextCompat.getColor(context, R.color.counter_view_disabled)

  init {
    inflate(context, R.layout.counter_view, this)

    minusIcon = findViewById<ImageView>(R.id.counter_view_minus_icon)!!
    plusIcon = findViewById<ImageView>(R.id.counter_view_plus_icon)!!
    numberLabel = findViewById<TextView>(R.id.counter_view_number_label)!!
    minusIcon.setImageDrawable(context.getCustomDrawable(R.drawable.circle_minus_24))
    plusIcon.setImageDrawable(context.getCustomDrawable(R.drawable.circle_plus_24))

    minusIcon.setOnClickListener {
      if (update(newCount = currentCount - 1)) {
        // Copies the listener to a local so the null check and the call use the same value.
        val strongRef = countChangeListener
        strongRef?.invoke(currentCount)
      }
    }
    plusIcon.setOnClickListener {
      if (update(newCount = currentCount + 1)) {
        val strongRef = countChangeListener
        strongRef?.invoke(currentCount)
      }
    }

    // Applies the initial clamp, label text and icon colors before any outside update.
    update(newCount = currentCount)
  }

  /**
   * Updates the count in the view minimum and maximum count if you
   * have new ones. Returns if the count is changed or not.
   */
  fun update(
    newCount: Int,
    optionalNewMax: Int? = null,
    optionalNewMin: Int? = null,
  ): Boolean {
    val originalCount = currentCount
    // The raw count is stored first and clamped below, after any new bounds apply.
    currentCount = newCount

    optionalNewMax?.let {
      maxCount = optionalNewMax
    }

    optionalNewMin?.let {
      minCount = optionalNewMin
    }

    // Clamps into minCount..maxCount. For example, -1 with min 0 becomes 0. If min is above max,
    // max wins because coerceAtMost runs last.
    currentCount = currentCount.coerceAtLeast(minCount)
        .coerceAtMost(maxCount)

    // Setting counter label
    numberLabel.text = currentCount.toString()

    // Setting icon colors depending on enable/disable status
    minusIcon.setColorFilter(
        if (currentCount > minCount) {
          enabledColor
        } else {
          disabledColor
        }
    )
    plusIcon.setColorFilter(
        if (currentCount < maxCount) {
          enabledColor
        } else {
          disabledColor
        }
    )
    // True only when the clamped value differs from the earlier count, so clicks at a bound never
    // notify the listener.
    return originalCount != currentCount
  }

  companion object {
    private const val DEFAULT_MIN_COUNT = 0
    private const val DEFAULT_MAX_COUNT = Int.MAX_VALUE
  }
}
