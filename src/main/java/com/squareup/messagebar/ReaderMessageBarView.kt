package com.squareup.messagebar

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.squareup.cardreader.BatteryLevel
import com.squareup.dagger.Components
import com.squareup.sdk.reader.api.R
import javax.inject.Inject

/**
 * The bar at the top of the main activity that shows what the card readers are doing, with the
 * reader's battery; [ReaderStatusAndMessageBar.Presenter] says what it shows and how it moves.
 */
class ReaderMessageBarView(
  context: Context,
  attrs: AttributeSet?
) : LinearLayout(context, attrs) {
  interface Component {
    fun inject(view: ReaderMessageBarView)
  }

  @Inject lateinit var presenter: ReaderStatusAndMessageBar.Presenter

  private val message = TextView(context)
  private val battery = ImageView(context)

  init {
    Components.component(context, Component::class.java).inject(this)
    gravity = Gravity.CENTER_VERTICAL
    visibility = GONE
    addView(message, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    battery.setImageResource(R.drawable.message_bar_battery)
    addView(battery)
    setOnClickListener { presenter.onBarClicked() }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    presenter.takeView(this)
  }

  override fun onDetachedFromWindow() {
    presenter.dropView(this)
    super.onDetachedFromWindow()
  }

  /** The bar sits under the system status bar, so its text starts below it. */
  fun initialize(statusBarHeight: Int) {
    setPadding(paddingLeft, statusBarHeight, paddingRight, paddingBottom)
  }

  fun setMessageBarColor(@ColorRes colorId: Int) {
    setBackgroundColor(ContextCompat.getColor(context, colorId))
  }

  /** Slides the bar in from the top unless it is already showing. */
  fun showBar() {
    animate().cancel()
    if (visibility == VISIBLE) {
      translationY = 0f
      return
    }
    visibility = VISIBLE
    translationY = -height.toFloat()
    animate().translationY(0f)
  }

  /** Slides the bar out to the top. */
  fun hideBar() {
    if (visibility != VISIBLE) return
    animate().translationY(-height.toFloat()).withEndAction { hideBarImmediately() }
  }

  fun hideBarImmediately() {
    animate().cancel()
    visibility = GONE
    translationY = 0f
  }

  fun showMessageImmediately(text: CharSequence, batteryLevel: BatteryLevel) {
    message.animate().cancel()
    message.translationY = 0f
    message.text = text
    battery.visibility = if (batteryLevel == HIDDEN_BATTERY_LEVEL) GONE else VISIBLE
    battery.setImageLevel(batteryLevel.ordinal)
  }

  /** The new message drops in from the top of the bar. */
  fun showMessageAnimated(text: CharSequence, batteryLevel: BatteryLevel) {
    showMessageImmediately(text, batteryLevel)
    message.translationY = -height.toFloat()
    message.animate().translationY(0f)
  }

  /** A hidden bar slides in with the message on it; a showing one changes its message. */
  fun showBarShowMessageAnimated(text: CharSequence, batteryLevel: BatteryLevel) {
    if (visibility == VISIBLE) {
      showMessageAnimated(text, batteryLevel)
    } else {
      showMessageImmediately(text, batteryLevel)
      showBar()
    }
  }

  companion object {
    @JvmField val HIDDEN_BATTERY_LEVEL = BatteryLevel.HIDDEN
  }
}
