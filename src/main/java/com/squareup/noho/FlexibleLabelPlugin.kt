package com.squareup.noho

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.text.Editable
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import androidx.annotation.Dimension
import androidx.annotation.StyleRes
import com.squareup.sdk.reader.api.R

/**
 * Adds a label on the left of the field, that flexes to fit its content, up to a max width.
 * The max width is computed by subtracting the width consumed by the text field from the entire
 * width.
 */
class FlexibleLabelPlugin(
  context: Context,
  val text: String,
  @StyleRes appearanceId: Int,
  private val maxWidthPercentage: Float
) : NohoEditRow.Plugin {
  private val paint: TextPaint = context.createTextPaintFromTextAppearance(appearanceId)
  @Dimension private val marginWithText =
      context.resources.getDimensionPixelOffset(R.dimen.noho_edit_label_margin_with_text)

  private var displayText = ""
  /**
   * Set in attach; measure or a text change before attach throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var editText: NohoEditRow

  override fun attach(editText: NohoEditRow) {
    this.editText = editText
    // Entered text goes to the end side, leaving the start side for the label.
    editText.alignment = NohoEditRow.Side.END
    editText.addTextChangedListener(watcher)
  }

  override fun detach(editText: NohoEditRow) {
    editText.removeTextChangedListener(watcher)
    super.detach(editText)
  }

  override fun measure(editRect: Rect): NohoEditRow.PluginSize {
    // Width left for the label after padding and margin. Example: width 400, paddings 16 and 16,
    // margin 8 gives 360, and a maxWidthPercentage of 0.5 caps the label at 180.
    val remainingWidth =
        editRect.width() - editText.originalPaddingLeft - editText.originalPaddingRight - marginWithText
    val maxEditWidth = (remainingWidth * maxWidthPercentage).toInt()

    // Measure the entered text, or the hint when nothing has been entered.
    val content = editText.text?.takeUnless { it.isEmpty() } ?: editText.hint
    val textString = content?.toString().orEmpty()
    val contentWidth = editText.paint.textWidth(textString)

    // The label gets the smaller of its percentage cap and what the content leaves. With content
    // 250 wide, 360 - 250 = 110 beats the cap of 180.
    val availableWidth = minOf(maxEditWidth, remainingWidth - contentWidth)

    // The full width is checked first so a label that fits keeps its exact text.
    displayText = if (paint.textWidth(text) <= availableWidth) {
      text
    } else {
      TextUtils.ellipsize(text, paint, availableWidth.toFloat(), TextUtils.TruncateAt.END)
          .toString()
    }

    return NohoEditRow.PluginSize(NohoEditRow.Side.START, 0, marginWithText)
  }

  override fun onDraw(
    canvas: Canvas,
    drawingInfo: NohoEditRow.DrawingInfo
  ) {
    val left = drawingInfo.pluginRect.left
    val y = drawingInfo.pluginRect.exactCenterY()
    canvas.drawTextCenteredAt(displayText, left.toFloat(), y, paint)
  }

  override val isClickable: Boolean
    get() = false

  // Whenever the text changes, invalidate the display text, so code in measure can recompute it if needed
  private val watcher = object : TextWatcher {
    override fun beforeTextChanged(
      charSequence: CharSequence?,
      start: Int,
      count: Int,
      after: Int
    ) {
      // Only this callback acts, so the next measure recomputes displayText from the new text.
      editText.invalidateDrawingInfo()
    }

    override fun onTextChanged(
      charSequence: CharSequence?,
      start: Int,
      before: Int,
      count: Int
    ) {
    }

    override fun afterTextChanged(editable: Editable?) {}
  }
}
