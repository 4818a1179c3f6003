/*
 * Draws a fixed drawable as a non-clickable plugin of a NohoEditRow. A tint passed to either
 * constructor is applied once in init, and size is computed once at construction from the
 * drawable's intrinsic width, so every measure call returns that same object. onDraw places the
 * drawable within the plugin rect the row supplies, via setBoundsIn, and then draws it.
 */
package com.squareup.noho

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable

import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.annotation.Dimension
import androidx.annotation.DrawableRes

import com.squareup.noho.NohoEditRow.DrawingInfo
import com.squareup.noho.NohoEditRow.Plugin
import com.squareup.noho.NohoEditRow.PluginSize
import com.squareup.noho.NohoEditRow.Side
import com.squareup.util.getDrawableCompat

import kotlin.jvm.JvmOverloads

/**
 * A static icon plugin for edit text.
 */
open class IconPlugin @JvmOverloads constructor(
  side: Side,
  val drawable: Drawable,
  @Dimension marginBefore: Int,
  @ColorInt tintColor: Int = 0
) : Plugin {
  /**
   * Resolves the drawable and margin from resource ids; getDimensionPixelOffset truncates the
   * dimension to whole pixels.
   */
  constructor(
    context: Context,
    side: Side,
    @DrawableRes drawableId: Int,
    @DimenRes marginBeforeId: Int,
    @ColorInt tintColor: Int = 0
  ): this(
      side,
      context.getDrawableCompat(drawableId),
      context.resources.getDimensionPixelOffset(marginBeforeId),
      tintColor
  )

  init {
    // A tint of 0 means no tint, so fully transparent black can never be used as a tint here.
    if (tintColor != 0) {
      drawable.setTint(tintColor)
    }
  }

  override val isClickable: Boolean
    get() = false

  override fun attach(editText: NohoEditRow) {
    // Do nothing
  }

  override fun measure(editRect: Rect): PluginSize = size

  override fun onDraw(
    canvas: Canvas,
    drawingInfo: DrawingInfo
  ) {
    drawable.setBoundsIn(drawingInfo.pluginRect)
    drawable.draw(canvas)
  }

  /**
   * Because this is computed once, later changes to the drawable's intrinsic width are not picked
   * up by measure.
   */
  val size: PluginSize = PluginSize(side, drawable.intrinsicWidth, marginBefore)
}
