/*
 * Binds a CartEntryViewModel onto a row's four text views. The name is set on every call.
 * Quantity, amount and sub label are shown only when the model has them, and the show helper hides
 * them otherwise. Views are looked up by id on each access rather than kept in fields.
 */
package com.squareup.ui.cart

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.glyph.SquareGlyphDrawable
import com.squareup.marketfont.marketSpanFor
import com.squareup.sdk.reader.api.R
import com.squareup.text.span
import com.squareup.ui.cart.CartEntryViewModel.SubLabelValue

/**
 * One row of the itemized cart (the cart_entry_row layout): the name with its quantity and sub
 * label, and the amount with its glyph.
 */
class CartEntryView(
  context: Context,
  attrs: AttributeSet?
) : LinearLayout(context, attrs) {
  /**
   * Each getter calls findViewById on every read. The !! throws if the inflated layout lacks the
   * id.
   */
  private val name: TextView get() = findViewById<TextView>(R.id.cart_entry_row_name)!!
  private val quantity: TextView get() = findViewById<TextView>(R.id.cart_entry_row_quantity)!!
  private val subLabel: TextView get() = findViewById<TextView>(R.id.cart_entry_row_sub_label)!!
  private val amount: TextView get() = findViewById<TextView>(R.id.cart_entry_row_amount)!!

  fun present(model: CartEntryViewModel) {
    name.text = model.name.label.span(marketSpanFor(context, model.name.weight))
    name.setTextColor(model.name.color)
    name.isEnabled = model.name.enabled

    quantity.show(model.quantity) {
      text = it.label
      setTextColor(it.color)
    }

    amount.show(model.amount) {
      text = it.label.span(marketSpanFor(context, it.weight))
      setTextColor(it.color)
      isEnabled = it.enabled
      // The glyph uses glyphColor, or the label color when glyphColor is null, resolved for the
      // current drawable state with 0 as fallback. It is sized to the line height. A null glyph
      // clears the start drawable.
      val glyph = it.glyph?.let { glyph ->
        val color = (it.glyphColor ?: it.color).getColorForState(drawableState, 0)
        SquareGlyphDrawable(glyph, color, lineHeight)
      }
      setCompoundDrawablesRelativeWithIntrinsicBounds(glyph, null, null, null)
    }

    subLabel.show(model.subLabel) {
      // Ellipsized values put one pair per line, with name then value and nothing between them. A
      // null part is left out. For example, ("A", "1") and (null, "2") give "A1", then "2" on the
      // next line.
      text = when (val value = it.value) {
        is SubLabelValue.Static -> value.value
        is SubLabelValue.Ellipsized -> value.nameValuePairs.joinTo(SpannableStringBuilder(), "\n") { pair ->
          SpannableStringBuilder().apply {
            pair.name?.let { name -> append(name) }
            pair.value?.let { value -> append(value) }
          }
        }
      }
      setTextSize(TypedValue.COMPLEX_UNIT_PX, it.labelSize)
      isEnabled = it.enabled
    }
  }

  private fun <T> TextView.show(value: T?, bind: TextView.(T) -> Unit) {
    // A null value hides the view as GONE so it takes no space. bind is then skipped, and the old
    // text stays in the hidden view.
    visibility = if (value == null) View.GONE else View.VISIBLE
    if (value != null) bind(value)
  }
}
