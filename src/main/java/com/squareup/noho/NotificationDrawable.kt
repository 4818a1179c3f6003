/*
 * Draws a notification badge as a composition of three styled items and an optional text label,
 * configured either by the secondary constructor or by XML inflation, both of which go through
 * configureFrom. configureFrom reads the composition size first, then loads the base, filterOut
 * and balloon items, whose rects default to that size, and then the text style. At draw time the
 * composition is scaled to the drawable's bounds. With null text only the base is drawn; otherwise
 * filterOut is cut out of base, the balloon is drawn on top, and non-blank text is centered at a
 * styled point. The text paint is created lazily from applicationContext, so that context must be
 * set before non-blank text is drawn.
 */
package com.squareup.noho

import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.AttributeSet
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import com.squareup.sdk.reader.api.R
import com.squareup.util.styleAsTheme
import kotlin.properties.Delegates
import org.xmlpull.v1.XmlPullParser

class NotificationDrawable() : Drawable(), NeedsApplicationContext {
  override lateinit var applicationContext: Context

  /**
   * Size of the composition in pixels; item rects and the text position are in this coordinate
   * space, and it is also the intrinsic size.
   */
  private var compositionWidth = 0
  private var compositionHeight = 0

  private lateinit var base: Item
  private lateinit var filterOut: Item
  private lateinit var balloon: Item

  private var textAppearanceId = 0
  private var textPaint: TextPaint? = null
  private var textX = 0f
  private var textY = 0f

  /**
   * Each assignment invalidates the drawable; null selects the base-only path in draw, while any
   * non-null value selects the layered path.
   */
  var text: String? by Delegates.observable<String?>(null) { _, _, _ -> invalidateSelf() }

  private val textBounds = Rect()
  /**
   * SRC_OUT keeps the base only where the layer below it (filterOut) has no coverage.
   */
  private val basePaint = Paint().apply {
    xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
  }

  constructor(
    context: Context,
    @DrawableRes drawableId: Int,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = R.style.Widget_Noho_Notification
  ) : this() {
    // A null AttributeSet means only the defStyleAttr and defStyleRes defaults are read; the array
    // is recycled in finally even if configureFrom throws.
    val ta = context.obtainStyledAttributes(null, R.styleable.NotificationDrawable, defStyleAttr, defStyleRes)
    try {
      configureFrom(ta, context.theme, drawableId)

      applicationContext = context.applicationContext
    } finally {
      ta.recycle()
    }
  }

  override fun inflate(
    resources: Resources,
    parser: XmlPullParser,
    attrs: AttributeSet,
    maybeTheme: Resources.Theme?
  ) {
    // Without a supplied theme, a fresh theme from the resources is used for attribute and
    // drawable resolution.
    val theme = maybeTheme ?: resources.newTheme()
    TagVisitor(parser, attrs).apply {
      withStyledAttributes(theme, R.styleable.NotificationDrawable,
          defStyleAttr = 0, defStyleRes = R.style.Widget_Noho_Notification) {
        // The base drawable id is 0 when android:drawable is absent; it only serves as the
        // fallback for the base item's own style.
        val baseDrawableId = getResourceId(R.styleable.NotificationDrawable_android_drawable, 0)
        configureFrom(this, theme, baseDrawableId)

        // Non-null, so draw() renders the layered composition.
        text = getString(R.styleable.NotificationDrawable_android_text) ?: ""
      }
    }
  }

  private fun configureFrom(
    ta: TypedArray,
    theme: Resources.Theme,
    @DrawableRes baseDrawableId: Int
  ) {
    val baseStyle = ta.getResourceId(R.styleable.NotificationDrawable_baseStyle, 0)
    val filterOutStyle = ta.getResourceId(R.styleable.NotificationDrawable_filterOutStyle, 0)
    val balloonStyle = ta.getResourceId(R.styleable.NotificationDrawable_balloonStyle, 0)
    val textStyle = ta.getResourceId(R.styleable.NotificationDrawable_textStyle, 0)

    // This must come before loadItem, because an item's width and height default to these values.
    compositionWidth = ta.getDimensionPixelSize(R.styleable.NotificationDrawable_android_width, 0)
    compositionHeight = ta.getDimensionPixelSize(R.styleable.NotificationDrawable_android_height, 0)

    base = loadItem(ta.resources, theme, baseStyle, defaultDrawableId = baseDrawableId)
    filterOut = loadItem(ta.resources, theme, filterOutStyle)
    balloon = loadItem(ta.resources, theme, balloonStyle)

    loadText(ta.resources, textStyle)
  }

  /**
   * The given [defaultDrawableId] is used when the style defines no
   * drawable; only [base] passes one.
   */
  private fun loadItem(
    resources: Resources,
    theme: Resources.Theme,
    @StyleRes styleId: Int,
    defaultDrawableId: Int = 0
  ): Item {
    val rect = Rect()
    var drawableId = defaultDrawableId

    val ta = resources.styleAsTheme(styleId).obtainStyledAttributes(R.styleable.NotificationDrawableItem)
    try {
      drawableId = ta.getResourceId(R.styleable.NotificationDrawableItem_android_drawable,
          drawableId)

      // The rect temporarily holds left/top and width/height; with left 4 and width 20, right
      // becomes 24 once the offsets are added below.
      rect.left = ta.getDimensionPixelOffset(R.styleable.NotificationDrawableItem_android_left, 0)
      rect.top = ta.getDimensionPixelOffset(R.styleable.NotificationDrawableItem_android_top, 0)
      rect.right = ta.getDimensionPixelSize(R.styleable.NotificationDrawableItem_android_width,
          compositionWidth)
      rect.bottom = ta.getDimensionPixelSize(R.styleable.NotificationDrawableItem_android_height,
          compositionHeight)
    } finally {
      ta.recycle()
    }

    rect.right += rect.left
    rect.bottom += rect.top

    // The drawable is resolved with this class's class loader and the caller's theme.
    val drawable = resources.getCustomDrawable(javaClass.classLoader!!, drawableId, theme = theme)

    return Item(rect, drawable)
  }

  private fun loadText(
    resources: Resources,
    @StyleRes textStyle: Int
  ) {
    val ta = resources.styleAsTheme(textStyle)
        .obtainStyledAttributes(R.styleable.NotificationDrawableText)
    try {
      textAppearanceId = ta.getResourceId(R.styleable.NotificationDrawableText_android_textAppearance, 0)
      // The point the text is centered on, in composition coordinates.
      textX = ta.getDimension(R.styleable.NotificationDrawableText_android_x, 0f)
      textY = ta.getDimension(R.styleable.NotificationDrawableText_android_y, 0f)
    } finally {
      ta.recycle()
    }
  }

  /**
   * The paint is built once from the stored text appearance and then reused by every later draw.
   */
  private fun ensureTextAppearance(): TextPaint {
    if (textPaint == null) {
      textPaint = applicationContext.createTextPaintFromTextAppearance(textAppearanceId)
    }

    return textPaint!!
  }

  override fun draw(canvas: Canvas) {
    // Translate then scale maps composition space onto bounds; with a 24x24 composition and 48x48
    // bounds at (10,10), scale is 2 and rect (0,0,24,24) covers (10,10)-(58,58).
    val saveCount = canvas.save()
    canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
    canvas.scale(
        bounds.width().toFloat() / compositionWidth,
        bounds.height().toFloat() / compositionHeight)

    // The base rect is applied before branching, because both draw paths draw the base.
    base.drawable.bounds = base.rect
    val text = text
    if (text == null) {
      base.drawable.draw(canvas)
      canvas.restoreToCount(saveCount)
      return
    }

    filterOut.drawable.bounds = filterOut.rect
    balloon.drawable.bounds = balloon.rect

    // Draw `filterOut` into a layer, then composite `base` onto it with
    // SRC_OUT so that `filterOut` is cut out of `base`.
    canvas.saveLayer(RectF(base.rect), null)

    filterOut.drawable.draw(canvas)

    // The inner restore composites base onto the filterOut layer through SRC_OUT; the outer
    // restore then composites that result onto the canvas, so the two restores must stay in this
    // order.
    canvas.saveLayer(RectF(base.rect), basePaint)
    base.drawable.draw(canvas)
    canvas.restore()
    canvas.restore()

    balloon.drawable.draw(canvas)

    // Blank text still draws the cutout and balloon, but no label.
    if (text.isNotBlank()) {
      val paint = ensureTextAppearance()
      paint.getTextBounds(text, 0, text.length, textBounds)

      // Center the text on (textX, textY).
      val textLeft = textX - paint.measureText(text) / 2
      // Adding half the measured glyph height centers the text vertically; with textY 10 and
      // height 8 the baseline is 14, and with width 12 and textX 10 the left edge is 4.
      val textBottom = textY + textBounds.height() / 2f

      canvas.drawText(text, textLeft, textBottom, paint)
    }

    canvas.restoreToCount(saveCount)
  }

  override fun getIntrinsicWidth(): Int {
    return compositionWidth
  }

  override fun getIntrinsicHeight(): Int {
    return compositionHeight
  }

  /**
   * Reported as translucent, because the cutout leaves transparent pixels.
   */
  override fun getOpacity(): Int {
    return PixelFormat.TRANSLUCENT
  }

  override fun setAlpha(alpha: Int) {
  }

  override fun setColorFilter(colorFilter: ColorFilter?) {
  }

  /**
   * The composition is stateful if any of its three items is.
   */
  override fun isStateful(): Boolean {
    return base.drawable.isStateful
        || filterOut.drawable.isStateful
        || balloon.drawable.isStateful
  }

  override fun setState(stateSet: IntArray): Boolean {
    // Each item is updated before the results are combined, so the `||` cannot short-circuit and
    // skip a state update.
    val baseChanged = base.drawable.setState(stateSet)
    val filterOutChanged = filterOut.drawable.setState(stateSet)
    val balloonChanged = balloon.drawable.setState(stateSet)

    return baseChanged || filterOutChanged || balloonChanged
  }

  /**
   * A drawable paired with its rect in composition coordinates.
   */
  class Item(
    val rect: Rect,
    val drawable: Drawable
  )
}
