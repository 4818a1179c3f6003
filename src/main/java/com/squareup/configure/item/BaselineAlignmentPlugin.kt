/*
 * Wraps an IconPlugin and passes clickability, measurement and drawing through to it, but moves
 * the plugin rectangle vertically before each draw. attach must be called before onDraw, because
 * onDraw reads the lateinit editText.
 */
package com.squareup.configure.item

import android.graphics.Canvas
import android.graphics.Rect
import com.squareup.noho.IconPlugin
import com.squareup.noho.NohoEditRow
import com.squareup.noho.NohoEditRow.DrawingInfo
import com.squareup.noho.NohoEditRow.Plugin
import com.squareup.noho.NohoEditRow.PluginSize

/**
 * Baseline aligns an [icon plugin][iconPlugin] with the text.
 */
class BaselineAlignmentPlugin(private val iconPlugin: IconPlugin) : Plugin {
  /**
   * This is read once, at construction, so later changes to the wrapped plugin's clickability are
   * not reflected.
   */
  override val isClickable: Boolean = iconPlugin.isClickable

  private lateinit var editText: NohoEditRow

  override fun attach(editText: NohoEditRow) {
    this.editText = editText
  }

  override fun measure(editRect: Rect): PluginSize = iconPlugin.measure(editRect)

  override fun onDraw(
    canvas: Canvas,
    drawingInfo: DrawingInfo
  ) {
    // Only the vertical bounds change: the bottom becomes the text baseline and the top is the
    // baseline minus the drawable's intrinsic height. For example, a baseline of 40 and a height
    // of 24 give a rectangle spanning 16 to 40.
    drawingInfo.let { info ->
      info.pluginRect.bottom = editText.baseline
      info.pluginRect.top = info.pluginRect.bottom - iconPlugin.drawable.intrinsicHeight
    }

    iconPlugin.onDraw(canvas, drawingInfo)
  }
}
