/*
 * Binds one buyer-cart line item into a recycled row view: the constructor looks up the child
 * views once, and bind() fills the text fields, shows or hides the optional ones and rebuilds the
 * discount and tax sub-rows. Each discount and tax gets its own generated text view, styled
 * through the abstract styleId and spaced by getMarginTopInPx. The two nested subclasses differ
 * only in that style and margin, except that the Bran variant also animates a diff-highlight view
 * after the shared binding has run.
 */
package com.squareup.ui.buyercart

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Px
import androidx.annotation.StyleRes
import com.squareup.marketfont.MarketTextView
import com.squareup.phrase.Phrase
import com.squareup.sdk.reader.api.R
import com.squareup.ui.buyercart.BuyerCartAdapterItem.AbstractBuyerCartItem
import com.squareup.ui.buyercart.BuyerCartAdapterItem.AbstractBuyerCartItem.BranCartItem
import com.squareup.util.fadeOutToGone
import com.squareup.util.isGone
import com.squareup.util.setVisibleOrGone
import com.squareup.util.slideInFromLeft

abstract class CartItemViewHolder internal constructor(
  itemView: View
) : BuyerCartViewHolder(itemView) {

  private val title: TextView = itemView.findViewById<TextView>(R.id.item_name)!!
  private val price: TextView = itemView.findViewById<TextView>(R.id.item_price)!!
  private val quantity: TextView = itemView.findViewById<TextView>(R.id.item_quantity)!!
  private val perUnitPriceAndQuantity: TextView = itemView.findViewById<TextView>(R.id.item_per_unit_price_and_quantity)!!
  private val description: TextView = itemView.findViewById<TextView>(R.id.item_description)!!
  private val perItemDiscounts: ViewGroup = itemView.findViewById<ViewGroup>(R.id.per_item_discounts)!!
  private val taxesBreakdown: ViewGroup = itemView.findViewById<ViewGroup>(R.id.tax_breakdown)!!

  override fun bind(adapterItem: BuyerCartAdapterItem) {
    // The cast throws ClassCastException if the adapter routes any other item type to this holder.
    val item = adapterItem as AbstractBuyerCartItem
    val displayItem = item.displayItem
    // The name must be non-null (!! throws otherwise); the predicate strips leading and trailing
    // characters at or below a space, so a name of "  Latte\n" shows as "Latte".
    title.text = displayItem.name!!.trim { it <= ' ' }
    price.text = displayItem.price
    quantity.text = item.quantity
    perUnitPriceAndQuantity.text = displayItem.per_unit_price_and_quantity
    perUnitPriceAndQuantity.setVisibleOrGone(displayItem.per_unit_price_and_quantity != null)

    description.text = displayItem.description
    description.visibility = if (displayItem.description == null) View.GONE else View.VISIBLE

    val resources = perItemDiscounts.resources
    // One LayoutParams instance, built once per bind, is shared by every discount and tax row, so
    // all of them get the same subclass-specific top margin.
    val layoutParams = createLayoutParams(getMarginTopInPx(resources))

    // Holders are recycled, so rows left from the previously bound item must be cleared first or
    // they would pile up on each rebind.
    perItemDiscounts.removeAllViews()
    for (discount in displayItem.discounts) {
      perItemDiscounts.addView(
        createDiscountRow(discount!!.name!!, perItemDiscounts.context, styleId, layoutParams)
      )
    }

    // Cleared for the same reason as the discount rows above.
    taxesBreakdown.removeAllViews()
    for (tax in displayItem.taxes) {
      taxesBreakdown.addView(
        createTaxRow(
          tax.name!!,
          tax.amount!!,
          taxesBreakdown.context,
          styleId,
          layoutParams
        )
      )
    }
  }

  private fun createDiscountRow(
    discountString: String,
    context: Context,
    @StyleRes styleId: Int,
    layoutParams: LinearLayout.LayoutParams
  ): View {
    val discountRow = MarketTextView(context)
    discountRow.setTextAppearance(context, styleId)
    discountRow.text = discountString
    discountRow.layoutParams = layoutParams
    return discountRow
  }

  private fun createTaxRow(
    name: String,
    amount: String,
    context: Context,
    @StyleRes styleId: Int,
    layoutParams: LinearLayout.LayoutParams
  ): View {
    // Fills the name and amount keys of the tax row template string, so the resource must contain
    // both placeholders.
    val charSequence: CharSequence = Phrase.from(
      context.resources.getString(
        R.string.buyer_cart_tax_additive_row
      )
    )
      .put("name", name)
      .put("amount", amount)
      .format()

    val taxRow = MarketTextView(context)
    taxRow.setTextAppearance(context, styleId)
    taxRow.text = charSequence
    taxRow.layoutParams = layoutParams
    return taxRow
  }

  /**
   * Rows wrap their content and are spaced only by a top margin; the other three margins are zero.
   */
  private fun createLayoutParams(marginTopInPx: Int): LinearLayout.LayoutParams {
    val layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
    layoutParams.setMargins(0, marginTopInPx, 0, 0)
    return layoutParams
  }

  /**
   * Text appearance applied to every generated discount and tax row; each subclass supplies its
   * own.
   */
  @get:StyleRes
  internal abstract val styleId: Int

  /**
   * Gap above each generated row, in pixels, which each subclass reads from a different dimension
   * resource.
   */
  @Px
  internal abstract fun getMarginTopInPx(resources: Resources): Int

  internal class BuyerCartItemViewHolder(itemView: View) : CartItemViewHolder(itemView) {

    @get:StyleRes
    override val styleId: Int
      get() = R.style.Label_LightGray_BuyerCart

    /**
     * getDimension returns a float in pixels, and toInt truncates it, so 7.5 becomes 7.
     */
    @Px
    override fun getMarginTopInPx(resources: Resources): Int =
      resources.getDimension(R.dimen.buyer_cart_item_description_top_padding).toInt()
  }

  internal class BranCartItemViewHolder(itemView: View) : CartItemViewHolder(itemView) {
    private val cartDiffHighlight: View = itemView.findViewById<View>(R.id.cart_diff_highlight)!!

    @get:StyleRes
    override val styleId: Int
      get() = R.style.Label_LightGray

    @Px
    override fun getMarginTopInPx(resources: Resources): Int =
      resources.getDimension(R.dimen.cart_item_description_top_padding).toInt()

    /**
     * Read once per holder from the platform's short animation duration and used for both
     * highlight transitions.
     */
    private val shortAnimTimeMs = itemView.resources.getInteger(android.R.integer.config_shortAnimTime)

    override fun bind(adapterItem: BuyerCartAdapterItem) {
      super.bind(adapterItem)
      val item = adapterItem as BranCartItem
      // The slide-in runs only while the highlight reports gone, so rebinding an already
      // highlighted item does not replay it; when no highlight is wanted, fadeOutToGone is called
      // even if the view is already hidden.
      if (item.showDiffHighlight && cartDiffHighlight.isGone()) {
        cartDiffHighlight.slideInFromLeft(shortAnimTimeMs)
      } else if (!item.showDiffHighlight) {
        cartDiffHighlight.fadeOutToGone(shortAnimTimeMs)
      }
    }
  }
}
