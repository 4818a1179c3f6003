/*
 * Builds one refunded-item row: a LineRow with the refunded glyph, the item's name and note, and
 * its total formatted as money, at least as tall as a title-and-subtitle row.
 */
package com.squareup.activity.refund

import android.widget.LinearLayout
import com.squareup.glyph.GlyphTypeface
import com.squareup.protos.common.Money
import com.squareup.sdk.reader.api.R
import com.squareup.text.Formatter
import com.squareup.ui.account.view.LineRow

object RefundedItemizationRow {

  fun newRow(
    details: ItemizationDetails,
    parent: LinearLayout,
    moneyFormatter: Formatter<Money>
  ): LineRow {
    val row = LineRow.Builder(parent.context)
        .setGlyph(GlyphTypeface.Glyph.REFUNDED)
        .setTitle(details.name)
        .setNote(details.note)
        .setValue(moneyFormatter.format(details.totalMoney))
        .build()

    // The dimension is resolved through the parent's context, as the builder was, so its pixel
    // size fits that display's density.
    row.minimumHeight =
      parent.context.resources.getDimensionPixelSize(R.dimen.marin_title_subtitle_row_height)

    return row
  }
}
