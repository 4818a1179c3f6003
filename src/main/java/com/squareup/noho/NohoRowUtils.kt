package com.squareup.noho

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import com.squareup.sdk.reader.api.R
import com.squareup.util.findById

private val ICON_ID_BOX_OR_PICTURE = R.id.icon
private val ICON_ID_SIMPLE = R.id.simpleIcon
private val ICON_ID_TEXT = R.id.textIcon
/**
 * Searched in this order, and the first id found in the row is used as its icon.
 */
private val ICON_IDS = arrayOf(ICON_ID_BOX_OR_PICTURE, ICON_ID_SIMPLE, ICON_ID_TEXT)

/**
 * @return A [Drawable] representing the current state of the row's icon, or `null` if the row has
 * no icon.
 */
fun NohoRow.iconToDrawable(): Drawable? = ICON_IDS.asSequence()
    .map<Int, View?> { iconId -> findViewById(iconId) }
    .filterNotNull()
    .firstOrNull()
    ?.let { iconView ->

      // If the icon hasn't been laid out or drawn yet, don't lock it into its current appearance
      // by converting it to a Bitmap, just hand the consumer a delegating wrapper that gets its
      // content from the view once its current layout pass is complete.
      return@let when {
        // Bitmap.createBitmap rejects a zero width or height, so unmeasured or pending views must
        // not be drawn yet.
        iconView.isDirty || iconView.height == 0 || iconView.width == 0 -> {
          viewToDeferredDrawable(iconView)
        }
        else -> viewToDrawable(iconView)
      }
    }

private fun viewToDrawable(view: View): Drawable {
  // Callers guarantee a nonzero width and height; the bitmap is a snapshot and won't follow later
  // changes to the view.
  val target = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
  view.draw(Canvas(target))
  return BitmapDrawable(view.context.resources, target)
      .apply { setBounds(0, 0, view.width, view.height) }
}

private fun viewToDeferredDrawable(view: View): Drawable {
  // The wrapper draws transparent until the first pre-draw hands it the real bitmap.
  val wrapper = DrawableWrapper(ColorDrawable(Color.TRANSPARENT))
  val listener = object : ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
    override fun onPreDraw(): Boolean {
      if (view.width == 0 || view.height == 0) return true
      val drawable = viewToDrawable(view)
      wrapper.delegate = drawable
      // Removing both listeners after the first sized pre-draw captures the icon only once.
      disconnect()
      // Returning true lets the pending draw go ahead.
      return true
    }

    override fun onViewAttachedToWindow(view: View) {}

    // If the view leaves the window before drawing, the listeners are dropped and the wrapper
    // stays transparent.
    override fun onViewDetachedFromWindow(view: View) {
      disconnect()
    }

    private fun disconnect() {
      view.viewTreeObserver.removeOnPreDrawListener(this)
      view.removeOnAttachStateChangeListener(this)
    }
  }
  view.viewTreeObserver.addOnPreDrawListener(listener)
  view.addOnAttachStateChangeListener(listener)
  return wrapper
}

/**
 * Adjusts the percent width of the constraint on [R.id.value] to the supplied percent width decimal
 */
fun NohoRow.constrainValueSize(percent: Float) {
  ConstraintSet().run {
    // Starts from the row's current constraints so only the value's width changes.
    clone(this@constrainValueSize)
    // The percent width only takes effect when the width is MATCH_CONSTRAINT.
    constrainWidth(R.id.value, ConstraintSet.MATCH_CONSTRAINT)
    constrainPercentWidth(R.id.value, percent)
    applyTo(this@constrainValueSize)
  }
}

/**
 * @param maxLines passed to [TextView.setMaxLines]
 * @param truncateAt passed to [TextView.setEllipsize]
 */
fun NohoRow.setMaxLinesForValue(
  maxLines: Int,
  truncateAt: TextUtils.TruncateAt
) = findById<TextView>(R.id.value).run {
  this.maxLines = maxLines
  ellipsize = truncateAt
}

/**
 * @param gravity passed to [TextView.setGravity]
 */
fun NohoRow.setHorizontalGravityForValue(gravity: Int) {
  val textView = findById<TextView>(R.id.value)
  textView.gravity = gravity
}
