/*
 * A card-on-file row view. setViewData fills it from a ViewData: the icon, the name and number, an
 * optional status and an optional unlink button. Unlink clicks are pushed into a relay that
 * callers read through onUnlinkClicked().
 */
package com.squareup.ui.crm.rows

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.jakewharton.rxrelay2.PublishRelay
import com.squareup.debounce.Debouncers
import com.squareup.glyph.SquareGlyphView
import com.squareup.protos.client.instruments.InstrumentSummary
import com.squareup.sdk.reader.api.R
import com.squareup.util.findById
import io.reactivex.Observable

class CardOnFileRow(
  context: Context
) : RelativeLayout(context) {

  /**
   * PublishRelay never emits an error or completion, so subscribers stay attached across many
   * clicks; it emits only to current subscribers.
   */
  private val onUnlinkClicked = PublishRelay.create<InstrumentSummary>()

  /**
   * This must run before the findById initializers below, because Kotlin runs init blocks and
   * property initializers in source order.
   */
  init {
    inflate(context, R.layout.crm_v2_cardonfile_card_row, this)
  }

  private val nameView: TextView = findById(R.id.crm_cardonfile_card_name)
  private val statusView: TextView = findById(R.id.crm_cardonfile_card_status)
  private val glyphView: SquareGlyphView = findById(R.id.crm_cardonfile_card_glyph)
  private val unlinkButton: View = findById(R.id.crm_cardonfile_unlink_card_button)

  fun setViewData(data: ViewData) {
    glyphView.visibility = VISIBLE
    glyphView.setImageDrawable(resources.getDrawable(data.cardIcon))
    nameView.text = data.cardNameAndNumber
    // A null or empty status hides the status line, so the red and gray colors apply only when
    // there is text.
    if (data.cardStatus?.isNotEmpty() == true) {
      statusView.visibility = VISIBLE
      statusView.text = data.cardStatus
      if (data.statusRed) {
        statusView.setTextColor(resources.getColor(R.color.marin_red))
      } else {
        statusView.setTextColor(resources.getColor(R.color.marin_medium_gray))
      }
    } else {
      statusView.visibility = GONE
    }

    if (data.clickable) {
      unlinkButton.apply {
        visibility = VISIBLE
        // Debounced so that rapid repeat taps don't emit the same InstrumentSummary several times.
        // The listener is replaced on each bind, so the latest data wins.
        setOnClickListener(Debouncers.debounce(View.OnClickListener {
          onUnlinkClicked.accept(data.onClickedEmittable)
        }))
      }
    } else {
      unlinkButton.visibility = GONE
    }
  }

  /**
   * Exposed as a read-only Observable so callers can subscribe but can't push events.
   */
  fun onUnlinkClicked(): Observable<InstrumentSummary> = onUnlinkClicked

  data class ViewData(
    @DrawableRes val cardIcon: Int,
    val cardNameAndNumber: CharSequence,
    val cardStatus: CharSequence?,
    val statusRed: Boolean,
    val clickable: Boolean,
    val onClickedEmittable: InstrumentSummary
  )
}
