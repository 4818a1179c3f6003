/*
 * Turns a cart proto into display rows in two stages. buildCartEntryModel reads line items and
 * amounts and asks the two-tone view-model factory for one model per row. mapToEntryViews then
 * inflates a CartEntryView for each model and presents the model on it. The item rows and the
 * subtotal share one CartItem list built first, while the other sections read the cart directly.
 */
package com.squareup.ui.cart

import android.content.Context
import android.view.ViewGroup
import com.squareup.checkout.CartItem
import com.squareup.money.MoneyBuilder
import com.squareup.payment.OrderVariationNames
import com.squareup.protos.client.bills.Cart
import com.squareup.sdk.reader.api.R
import com.squareup.settings.server.Features
import com.squareup.settings.server.Features.Feature.CAN_SEE_SEATING
import com.squareup.settings.server.Features.Feature.DISCOUNT_APPLY_MULTIPLE_COUPONS
import com.squareup.util.Res
import com.squareup.util.inflate
import javax.inject.Inject

/**
 * Converts {@link Cart} instances into {@link CartEntryViews}.
 */
open class CartEntryViewsFactory @Inject constructor(
  @CartEntryModule.TwoTone
  @get:JvmName("cartEntryViewModelFactory")
  protected val cartEntryViewModelFactory: CartEntryViewModelFactory,
  protected val res: Res,
  private val features: Features,
  @CartEntryModule.Checkout private val inflater: CartEntryViewInflater
) {

  /**
   * A null cart yields views with every list empty and every single view null.
   */
  fun buildCartEntries(cart: Cart?, container: ViewGroup): CartEntryViews {
    return mapToEntryViews(
        buildCartEntryModel(cart),
        container
    )
  }

  fun buildCartEntryModel(cart: Cart?): CartEntryViewModels {
    // A null cart, or one without line items, yields the empty model, so later steps read
    // line_items without null checks.
    if (cart?.line_items == null) {
      return CartEntryViewModels.empty()
    }

    // Built once because both the item rows and the subtotal sum need the same CartItem list.
    val cartItems = buildCartItems(cart)

    val orderItems = addOrderItems(cartItems)
    val subTotal = addSubTotal(cart, cartItems)
    val discounts = addDiscounts(cart)
    val taxes = addTaxes(cart)
    val tip = addTip(cart)
    val total = addTotal(cart)

    // No surcharge row is built here, so surchargeView is always null for carts passed through
    // buildCartEntries.
    return CartEntryViewModels(
        orderItemModels = orderItems,
        subTotalModel = subTotal,
        discountModels = discounts,
        taxModels = taxes,
        tipModel = tip,
        surchargeModel = null,
        totalModel = total
    )
  }

  private fun mapToEntryViews(
    models: CartEntryViewModels,
    container: ViewGroup
  ): CartEntryViews {
    return CartEntryViews(
        orderItemViews = models.orderItemModels.toViews(container),
        subTotalView = models.subTotalModel.toView(container),
        discountViews = models.discountModels.toViews(container),
        taxViews = models.taxModels.toViews(container),
        tipView = models.tipModel.toView(container),
        surchargeView = models.surchargeModel.toView(container),
        totalView = models.totalModel.toView(container)
    )
  }

  private fun List<CartEntryViewModel>.toViews(container: ViewGroup): List<CartEntryView> {
    // The !! cannot fire: toView returns null only for a null receiver, and list elements are
    // non-null.
    return map { it.toView(container)!! }
  }

  private fun CartEntryViewModel?.toView(container: ViewGroup): CartEntryView? {
    if (this == null) {
      return null
    }

    return inflateCartEntryView(container).apply { present(this@toView) }
  }

  protected open fun inflateCartEntryView(container: ViewGroup): CartEntryView =
    inflater.inflate(container.context)

  private fun addOrderItems(cartItems: List<CartItem>): List<CartEntryViewModel> {
    return cartItems.map {
      // Each row allows a glyph, has no dining option and an unwrapped modifier list, and shows
      // seating only when CAN_SEE_SEATING is on.
      cartEntryViewModelFactory.orderItem(
          item = it, allowGlyph = true, cartDiningOption = null,
          wrapModifierList = false, enabled = true,
          canSeeSeating = features.isEnabled(CAN_SEE_SEATING)
      )
    }
  }

  private fun addSubTotal(
    cart: Cart,
    cartItems: List<CartItem>
  ): CartEntryViewModel? {
    // Voided items are left out of the subtotal sum.
    val nonVoidedItems = cartItems.filter { !it.isVoided }
    var nonVoidItemsTotal = 0L
    nonVoidedItems.forEach { nonVoidItemsTotal += it.baseAmount() }

    val cartTotal = cart.amounts.total_money.amount

    // If there are no modifications to the cart items, we don't show the subtotal row.
    if (cartTotal == null || nonVoidItemsTotal != cartTotal) {
      // Example: base amounts 1000 and 500 (a voided 300 ignored) sum to 1500, and a cart total of
      // 1620 differs, so a 1500 subtotal row is built in the total's currency. A total of exactly
      // 1500 returns null, and a missing total amount always shows the row.
      val currencyCode = cart.amounts.total_money.currency_code
      val nonVoidItemsTotalMoney = MoneyBuilder.of(nonVoidItemsTotal, currencyCode)
      return cartEntryViewModelFactory.subTotal(
          labelId = R.string.subtotal,
          price = nonVoidItemsTotalMoney,
          enabled = true
      )
    }

    return null
  }

  /**
   * The label comes from read-only display details when present, otherwise from the backing
   * discount, and a null name throws at the !!.
   */
  protected open fun addDiscounts(cart: Cart): List<CartEntryViewModel> =
    cart.line_items.discount.map { discount ->
      val name = if (discount.read_only_display_details != null) {
        discount.read_only_display_details.name
      } else {
        discount.write_only_backing_details.discount.name
      }

      cartEntryViewModelFactory.discountItem(
          label = name!!,
          price = discount.amounts.applied_money,
          enabled = true
      )
    }

  /**
   * Fees become tax rows named the same way as discounts, with forceShowAmount passed as true for
   * each.
   */
  protected open fun addTaxes(cart: Cart): List<CartEntryViewModel> =
    cart.line_items.fee.map { tax ->
      val name = if (tax.read_only_display_details != null) {
        tax.read_only_display_details.name
      } else {
        tax.write_only_backing_details.fee.name
      }

      cartEntryViewModelFactory.taxes(
          label = name!!,
          price = tax.amounts.applied_money,
          enabled = true,
          forceShowAmount = true
      )
    }

  private fun addTip(cart: Cart): CartEntryViewModel? {
    // A missing tip or a tip of 0 gives no row, and any other amount gets one.
    cart.amounts.tip_money?.let { tip ->
      if (tip.amount != 0L) {
        return cartEntryViewModelFactory.tip(
            labelId = R.string.tip,
            price = tip,
            enabled = true
        )
      }
    }

    return null
  }

  private fun addTotal(cart: Cart): CartEntryViewModel? {
    // The total row appears only when there is at least one itemization, whatever the total
    // amount.
    if (cart.line_items.itemization.size > 0) {
      return cartEntryViewModelFactory.total(
          labelId = R.string.total,
          price = cart.amounts.total_money,
          enabled = true
      )
    }

    return null
  }

  private fun buildCartItems(cart: Cart): List<CartItem> =
    cart.line_items.itemization.map { itemization ->
      when (itemization.read_only_display_details) {
        null -> CartItem.Builder()
            .fromCartItemization(
                itemization,
                mapOf(),
                res,
                OrderVariationNames,
                features.isEnabled(DISCOUNT_APPLY_MULTIPLE_COUPONS)
            )
            .build()
        else -> CartItem.Builder()
            .fromItemizationHistory(itemization, res, OrderVariationNames)
            .build()
      }
    }

  interface CartEntryViewInflater {
    fun inflate(context: Context): CartEntryView

    /**
     * The default inflates one view and presents the given model on it.
     */
    fun mapToEntryViews(
      context: Context,
      model: CartEntryViewModel
    ): CartEntryView {
      return inflate(context).apply { present(model) }
    }

    class CheckoutCartEntryViewInflater @Inject constructor() : CartEntryViewInflater {
      /**
       * The cast throws if the layout's root is not a CartEntryView.
       */
      override fun inflate(context: Context): CartEntryView =
        context.inflate(R.layout.cart_entry_row) as CartEntryView
    }
  }
}
