/*
 * Draws a text label at the start side of a NohoEditRow, optionally ellipsized to a fraction of
 * the row's usable width. attach must run before measure, because measure reads the row's original
 * padding through the lateinit editText. measure also chooses displayText, which onDraw then draws
 * starting at the plugin rect's left edge, vertically centered. The calls therefore go attach,
 * then measure, then onDraw.
 */
package com.squareup.noho

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.text.TextPaint
import android.text.TextUtils

import androidx.annotation.Dimension
import androidx.annotation.StyleRes

import com.squareup.noho.NohoEditRow.DrawingInfo
import com.squareup.noho.NohoEditRow.Plugin
import com.squareup.noho.NohoEditRow.PluginSize
import com.squareup.sdk.reader.api.R

class LabelPlugin(
  context: Context,
  val text: String,
  @StyleRes appearanceId: Int,
  /**
   * The maximum percentage of this row to use for this plugin.
   *
   * 0 means the whole text is shown.
   */
  private val maxWidthPercentage: Float = 0f
) : Plugin {
  private val paint: TextPaint = context.createTextPaintFromTextAppearance(appearanceId)
  @Dimension private val marginWithText: Int = context.resources.getDimensionPixelOffset(R.dimen.noho_edit_label_margin_with_text)
  /**
   * Stays empty until measure runs, so drawing before the first measure shows no text.
   */
  private var displayText: String = ""
  /**
   * Reading this before attach throws UninitializedPropertyAccessException.
   */
  private lateinit var editText: NohoEditRow

  override val isClickable: Boolean
    get() = false

  override fun attach(editText: NohoEditRow) {
    this.editText = editText
  }

  private fun fillAvailableArea(): Boolean {
    return maxWidthPercentage == 0f
  }

  override fun measure(editRect: Rect): PluginSize {
    // For example, a 1000 px rect with 32 px paddings on each side and a 16 px label margin leaves
    // 1000 - 32 - 32 - 16 = 920 px.
    val availableWidth = editRect.width() - editText.originalPaddingLeft - editText.originalPaddingRight - marginWithText
    val width = if (fillAvailableArea()) {
      displayText = text
      paint.textWidth(text)
    } else {
      // With 920 px available and 0.3, toInt truncates 276.0 to 276 px.
      val maxWidth = (availableWidth * maxWidthPercentage).toInt()
      displayText = if (paint.textWidth(text) <= maxWidth) text
      else {
        TextUtils.ellipsize(text, paint, maxWidth.toFloat(), TextUtils.TruncateAt.END).toString()
      }
      // The full maxWidth is reported even when the text is shorter, so the label takes a fixed
      // share of the row whatever its text.
      maxWidth
    }
    // Side is always START, and the margin is the row's original left padding.
    return PluginSize(NohoEditRow.Side.START, width, marginOnSide = editText.originalPaddingLeft)
  }

  override fun onDraw(
    canvas: Canvas,
    drawingInfo: DrawingInfo
  ) {
    val x = drawingInfo.pluginRect.left.toFloat()
    val y = drawingInfo.pluginRect.exactCenterY()
    canvas.drawTextCenteredAt(displayText, x, y, paint)
  }
}
