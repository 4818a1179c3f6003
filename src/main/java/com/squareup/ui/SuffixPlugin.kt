package com.squareup.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.text.TextPaint
import android.text.TextUtils
import androidx.annotation.StyleRes
import com.squareup.noho.NohoEditRow
import com.squareup.noho.createTextPaintFromTextAppearance
import com.squareup.noho.drawTextCenteredAt
import com.squareup.text.EmptyTextWatcher

/**
 * A [NohoEditRow.Plugin] to place right-aligned text in a [NohoEditRow].
 *
 * A watcher added to the row invalidates its drawing info when the text changes, so the
 * plugin is remeasured and drawn with the paint matching the row's content.
 *
 * By default the suffix is `""` but can be initially specified directly in the constructor or
 * updated later through the property.
 */
class SuffixPlugin @JvmOverloads constructor(
  context: Context,
  var text: String = "",
  @StyleRes val textAppearanceId: Int,
  @StyleRes val hintTextAppearanceId: Int
) : NohoEditRow.Plugin {

  /** Watcher to invalidate drawing info when the edit text receives new content. */
  private val watcher = object : EmptyTextWatcher() {
    // Invalidating on every edit makes the row re-measure, so the ellipsized suffix and its paint
    // follow the new content. This includes switching from the hint paint to the text paint.
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      editText.invalidateDrawingInfo()
    }
  }

  /** Configured using [textAppearanceId]. */
  private var textPaint: TextPaint = context.createTextPaintFromTextAppearance(textAppearanceId)
  /** Configured using [hintTextAppearanceId]. */
  private var hintTextPaint: TextPaint = context.createTextPaintFromTextAppearance(
      hintTextAppearanceId)

  /**
   * Set in attach. measure, onDraw and currentSuffixTextAppearanceId throw if they are used before
   * attach.
   */
  private lateinit var editText: NohoEditRow

  /** Calculated in [measure]. */
  private var displayTextWidth: Float = 0f

  /** Ellipsized if needed using the correct paint for [editText]. */
  private var displayText: String = text

  /**
   * The hint paint while [editText] is empty, otherwise the text paint.
   */
  private val currentPaint
    get() = if (editText.text.isNullOrEmpty()) hintTextPaint else textPaint

  /**
   * The text appearance matching the paint currently used for the suffix.
   */
  val currentSuffixTextAppearanceId: Int
    get() = if (currentPaint == textPaint) textAppearanceId else hintTextAppearanceId

  override val isClickable: Boolean
    get() = false

  override fun attach(editText: NohoEditRow) {
    this.editText = editText
    editText.addTextChangedListener(watcher)
  }

  /**
   * The room left for the suffix is the rect width minus padding and the content width. For
   * example, 300 - 16 - 16 - 100 leaves 168 px.
   */
  override fun measure(editRect: Rect): NohoEditRow.PluginSize {
    // Calculate the room left after the edit text content (or hint) and any padding.
    val maxWidth = editRect.width() -
        editText.originalPaddingLeft -
        editText.originalPaddingRight -
        editText.paint.measureText(
            if (editText.text.isNullOrEmpty()) editText.hint?.toString() ?: ""
            else editText.text.toString()
        )

    // Check against the right text paint. Done each measure call in case the paint changes dynamically.
    displayText =
      if (currentPaint.measureText(text) <= maxWidth) {
        // The whole suffix fits in the room left, so it is shown unchanged.
        text
      } else {
        // To truncate the text call ellipsize with the room left after the left text touches the suffix
        TextUtils.ellipsize(
            text,
            currentPaint,
            maxWidth,
            TextUtils.TruncateAt.END
        ).toString()
      }

    // Measure the suffix with the paint that draws it.
    displayTextWidth = currentPaint.measureText(displayText)
    // The reported width follows the current paint, so the reserved space matches the drawn
    // suffix. The height is reported as 0.
    return NohoEditRow.PluginSize(
        NohoEditRow.Side.END,
        displayTextWidth.toInt(),
        0)
  }

  override fun onDraw(
    canvas: Canvas,
    drawingInfo: NohoEditRow.DrawingInfo
  ) {
    // No need to handle rtl. This plugin is suffix text, should always be rendered right-aligned.
    val xPos = drawingInfo.totalRect.right - displayTextWidth
    val centeredYPos = drawingInfo.pluginRect.exactCenterY()
    // Uses the same paint that measure used to ellipsize displayText.
    canvas.drawTextCenteredAt(displayText, xPos, centeredYPos, currentPaint)
  }
}
