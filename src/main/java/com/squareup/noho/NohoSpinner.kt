package com.squareup.noho

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatSpinner
import com.squareup.sdk.reader.api.R

/**
 * A spinner whose edges are drawn by a [NohoEdgeController].
 */
class NohoSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = R.attr.nohoSpinnerStyle
) : AppCompatSpinner(context, attrs, defStyleAttr) {
  private val edgeController = NohoEdgeController(this, attrs, defStyleAttr)

  init {
    isClickable = true
    isFocusableInTouchMode = true
  }

  // A touch release on a spinner without focus performs a click.
  @SuppressLint("ClickableViewAccessibility")
  override fun onTouchEvent(event: MotionEvent): Boolean {
    // With focusable-in-touch-mode set, the base handler only takes focus on the first release
    // without clicking, so the click is fired here.
    if (event.action == MotionEvent.ACTION_UP && !hasFocus()) {
      performClick()
    }
    return super.onTouchEvent(event)
  }

  override fun onDraw(canvas: Canvas) {
    // Edges are drawn before the spinner's own content, so the content paints over them.
    edgeController.onDraw(canvas)
    super.onDraw(canvas)
  }
}
