/*
 * Wraps another drawable and reports a fixed intrinsic width and height in pixels, so layouts size
 * it apart from the wrapped drawable's own size. The delegate and size come from the secondary
 * constructor, from the companion factory or from XML inflation. Until one of these runs, both
 * sizes stay 0.
 */
package com.squareup.noho

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.squareup.sdk.reader.api.R
import org.xmlpull.v1.XmlPullParser

/**
 * A [Drawable] that lets you change the intrinsic width and intrinsic height of its
 * wrapped drawable.
 */
class ResizeDrawable() : DrawableWrapper() {
  private var width = 0
  private var height = 0

  override fun getIntrinsicWidth(): Int = width
  override fun getIntrinsicHeight(): Int = height

  constructor(
    delegate: Drawable,
    width: Int,
    height: Int
  ) : this() {
    // mutate() keeps state changes made through this wrapper from reaching other drawables loaded
    // from the same resource.
    this.delegate = delegate.mutate()
    this.width = width
    this.height = height
  }

  override fun inflate(
    resources: Resources,
    parser: XmlPullParser,
    attrs: AttributeSet,
    maybeTheme: Resources.Theme?
  ) {
    val theme = maybeTheme ?: resources.newTheme()
    val a = theme.obtainStyledAttributes(attrs, R.styleable.NohoResizeDrawable, 0, 0)

    try {
      val resId = a.getResourceId(R.styleable.NohoResizeDrawable_android_drawable, 0)
      // If create returns null, inflation fails here with a NullPointerException.
      this.delegate =
        VectorDrawableCompat.create(resources, resId, theme) ?: throw NullPointerException()
      // A missing width or height attribute gives 0 pixels.
      this.width =
        a.getDimensionPixelSize(R.styleable.NohoResizeDrawable_android_width, 0)
      this.height = a.getDimensionPixelSize(
          R.styleable.NohoResizeDrawable_android_height, 0
      )
    } finally {
      // Recycling in finally returns the TypedArray even when the delegate lookup throws.
      a.recycle()
    }
  }

  companion object {
    /**
     * Create a new resizable vector drawable from [drawableId], with [dimenId] `width` and `height`.
     */
    @JvmStatic
    fun createFromResources(
      context: Context,
      @DrawableRes drawableId: Int,
      @DimenRes dimenId: Int
    ): ResizeDrawable {
      // A 24dp dimension at density 2.0 gives 48, which is used for both width and height.
      val dimenPx = context.resources.getDimensionPixelSize(dimenId)
      val delegate = VectorDrawableCompat.create(context.resources, drawableId, context.theme)!!
      return ResizeDrawable(delegate, dimenPx, dimenPx)
    }
  }
}
