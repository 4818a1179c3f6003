/*
 * Paints a note string just after whatever the user has typed in a NohoEditRow, using its own text
 * appearance. The row passes itself in through attach, and the plugin keeps it so onDraw can
 * measure the typed text and so note changes can request a redraw. Before attach, setting note
 * requests no redraw and onDraw draws nothing.
 */
package com.squareup.noho

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.text.TextUtils
import androidx.annotation.Dimension
import androidx.annotation.StyleRes
import com.squareup.noho.NohoEditRow.DrawingInfo
import com.squareup.noho.NohoEditRow.Plugin
import com.squareup.noho.NohoEditRow.PluginSize
import com.squareup.noho.NohoEditRow.Side.END
import com.squareup.sdk.reader.api.R
import kotlin.properties.Delegates

class NotePlugin constructor(
  context: Context,
  @StyleRes appearanceId: Int,
  initialNote: String
) : Plugin {
  private var editText: NohoEditRow? = null

  // Redraw the row whenever the note changes.
  var note: String by Delegates.observable(initialNote) { _, _, _ -> editText?.invalidate() }

  @Dimension
  private val notePaddingLeft = context.resources
      .getDimensionPixelOffset(R.dimen.noho_edit_note_margin_before)

  private val paint = context.createTextPaintFromTextAppearance(appearanceId)

  override fun attach(editText: NohoEditRow) {
    this.editText = editText
  }

  /**
   * Reserving zero width and margin keeps the row's text area unchanged, so the note shares that
   * space and is fitted by ellipsizing in onDraw.
   */
  override fun measure(editRect: Rect) = PluginSize(side = END, width = 0, marginOnSide = 0)

  override val isClickable = false

  // Draws the note right after the edited text, ellipsized to the remaining width.
  override fun onDraw(canvas: Canvas, drawingInfo: DrawingInfo) {
    val editText = editText ?: return
    val editTextWidth = editText.paint.textWidth(editText.text.toString())
    val textEnd = drawingInfo.textRect.left + editTextWidth
    val noteStart = textEnd + notePaddingLeft
    // For example, textRect.left 10, typed text 50 px wide and padding 8 give noteStart 68; with
    // textRect.right 100 the note gets 32 px.
    val maxNoteWidth = drawingInfo.textRect.right - noteStart
    val noteTextWidth = paint.textWidth(note)
    val noteText =
        if (noteTextWidth <= maxNoteWidth) {
          note
        } else {
          TextUtils.ellipsize(note, paint, maxNoteWidth.toFloat(), TextUtils.TruncateAt.END).toString()
        }
    canvas.drawTextCenteredAt(noteText, noteStart.toFloat(), drawingInfo.textRect.exactCenterY(), paint)
  }
}
