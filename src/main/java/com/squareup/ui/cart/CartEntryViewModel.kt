package com.squareup.ui.cart

import android.content.res.ColorStateList

import com.squareup.glyph.GlyphTypeface
import com.squareup.marketfont.MarketFont

/**
 * Models a single entry in the itemized cart.
 *
 * @property name the name of the item.
 * @property quantity the optional quantity label of the item.
 * @property amount the money amount for the item.
 * @property subLabel an optional sub-label for the item. This may contain either
 * static text or a list of name-value pairs.
 */
data class CartEntryViewModel(
  val name: Name,
  val quantity: Quantity?,
  val amount: Amount?,
  val subLabel: SubLabel?
) {
  data class Name(
    val label: CharSequence,
    val color: ColorStateList,
    val weight: MarketFont.Weight,
    val enabled: Boolean
  )

  data class Quantity(val label: CharSequence, val color: ColorStateList)

  /**
   * glyph and glyphColor are nullable independently; nothing here requires both or neither.
   */
  data class Amount(
    val label: CharSequence,
    val color: ColorStateList,
    val enabled: Boolean,
    val weight: MarketFont.Weight,
    val glyph: GlyphTypeface.Glyph?,
    val glyphColor: ColorStateList?
  )

  data class SubLabel(
    val value: SubLabelValue,
    val labelSize: Float,
    val enabled: Boolean
  )

  /**
   * Sealed with two cases, so a `when` expression over a value must handle both Static text and
   * Ellipsized name-value pairs; adding a case makes each such `when` fail to compile.
   */
  sealed class SubLabelValue {
    data class Static(val value: CharSequence) : SubLabelValue()
    data class Ellipsized(val nameValuePairs: List<NameValuePair>) : SubLabelValue()
  }
}
