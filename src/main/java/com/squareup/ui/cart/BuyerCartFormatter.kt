/*
 * Turns the current transaction into the rows and banner that the buyer-facing cart display shows.
 * getDisplayItems reads the order on every call and adds rows in a fixed order: sale items newest
 * first, then the discount, comp, pre-tax auto gratuity, tax and post-tax auto gratuity rows, then
 * an optional return section. getDisplayCart wraps those rows with a banner built from the latest
 * cart-change event, plus the amount due and status flags. Synthetic rows carry random client ids
 * from the companion object, and discounts applied to every interesting item count as cart-level,
 * so they are left out of per-item discount lists.
 */
package com.squareup.ui.cart

import androidx.annotation.VisibleForTesting
import com.squareup.CountryCode
import com.squareup.checkout.CartItem
import com.squareup.checkout.Discount
import com.squareup.checkout.OrderModifier
import com.squareup.checkout.OrderVariation
import com.squareup.checkout.ReturnCart
import com.squareup.checkout.Surcharge
import com.squareup.comms.protos.seller.Discount as BuyerCartDiscount
import com.squareup.comms.protos.seller.DisplayBanner
import com.squareup.comms.protos.seller.DisplayCart
import com.squareup.comms.protos.seller.DisplayItem
import com.squareup.comms.protos.seller.Tax
import com.squareup.money.MoneyMath
import com.squareup.payment.OfflineModeMonitor
import com.squareup.payment.Order
import com.squareup.payment.OrderEntryEvents
import com.squareup.payment.Transaction
import com.squareup.protos.client.IdPair
import com.squareup.protos.common.Money
import com.squareup.quantity.toQuantityEntrySuffix
import com.squareup.quantity.PerUnitFormatter
import com.squareup.sdk.reader.api.R
import com.squareup.settings.server.Features
import com.squareup.text.ForPercentage
import com.squareup.text.Formatter
import com.squareup.util.Percentage
import com.squareup.util.Res
import com.squareup.util.isBlank
import java.util.UUID
import javax.inject.Inject

/**
 * Holds no mutable state of its own; every result is derived from the injected transaction at call
 * time, so repeated calls reflect the latest order.
 */
open class BuyerCartFormatter @Inject internal constructor(
  private val features: Features,
  private val transaction: Transaction,
  private val res: Res,
  private val perUnitFormatter: PerUnitFormatter,
  @ForPercentage private val percentageFormatter: Formatter<Percentage>,
  private val offlineModeMonitor: OfflineModeMonitor,
  private val countryCode: CountryCode
) {
  /**
   * The rows are passed in rather than built here, so callers normally pass the result of
   * getDisplayItems. The banner is null when there is no event or its change type is not handled.
   */
  open fun getDisplayCart(
    displayItems: List<DisplayItem>,
    event: OrderEntryEvents.CartChanged?,
    isCardStillInsertedFromPreviousTransaction: Boolean
  ): DisplayCart {
    val banner: DisplayBanner? = getCartChangedBanner(event)
    return DisplayCart.Builder()
        .items(displayItems)
        .banner(banner)
        .total_amount(transaction.order.amountDue.amount)
        .offline_mode(offlineModeMonitor.isInOfflineMode)
        .is_card_still_inserted(isCardStillInsertedFromPreviousTransaction)
        .has_return(transaction.hasReturn())
        .enable_bran_cart_scroll_logging(
            features.isEnabled(Features.Feature.BRAN_CART_SCROLL_LOGGING)
        )
        .build()
  }

  /**
   * Each optional row depends on its own transaction flag, so any subset may appear. Auto gratuity
   * is offered twice, and the pre-tax and post-tax flags decide whether it lands before or after
   * the tax row.
   */
  open fun getDisplayItems(): List<DisplayItem> {
    val order = transaction.order
    val items = mutableListOf<DisplayItem>()
    items.addAll(getItemsRows(order))
    if (transaction.shouldShowDiscountRow()) {
      items.add(getDiscountRow(order))
    }
    if (transaction.shouldShowCompRow()) {
      items.add(getCompRow(order))
    }
    if (transaction.shouldShowPreTaxAutoGratuityRow()) {
      items.add(autoGratuityDisplayItem())
    }
    // All three checks must pass, so an order whose additional tax amount is zero never gets a tax
    // row, even when shouldShowTaxRow is true.
    if (transaction.shouldShowTaxRow() && transaction.hasInterestingTaxState() && order.additionalTaxesAmount > 0) {
      items.add(getTaxRow(order))
    }
    if (transaction.shouldShowPostTaxAutoGratuityRow()) {
      items.add(autoGratuityDisplayItem())
    }
    if (order.hasReturn()) {
      // Relies on returnCart being non-null whenever hasReturn is true; the !! throws otherwise.
      addReturnRows(items, order.returnCart!!)
    }
    return items
  }

  private fun getItemsRows(order: Order): List<DisplayItem> {
    val actualCartItems: List<CartItem> = order.getNotVoidedItems()
    val rows: MutableList<DisplayItem> = mutableListOf()
    // cart items are listed in reverse order
    for (i in actualCartItems.indices.reversed()) {
      val cartItem: CartItem = actualCartItems[i]
      // Items that are not interesting produce no row at all. They still take part in the
      // cart-level discount check, which ignores them.
      if (cartItem.isInteresting()) {
        var itemName: String
        if (isBlank(cartItem.itemName)) {
          itemName = res.getString(R.string.default_itemization_name)
        } else {
          itemName = cartItem.itemName
        }
        val itemRow = DisplayItem.Builder()
            .name(itemName)
            .price(perUnitFormatter.format(cartItem.total()).toString())
            .description(getVariationAndModifiers(cartItem))
            .client_id(cartItem.idPair.client_id)
            .taxes(emptyList())
            .is_discount_row(false)
            .quantity(getDisplayQuantity(cartItem))
            .per_unit_price_and_quantity(getPerUnitPriceAndQuantity(cartItem))
            .discounts(
                getPerItemProtoDiscounts(
                    cartItem, getCartLevelDiscountIds(order)
                )
            )
            .is_section_header_row(false)
            .build()

        rows.add(itemRow)
      }
    }
    return rows
  }

  private fun getDisplayQuantity(cartItem: CartItem): Int {
    val variation: OrderVariation = cartItem.selectedVariation
    // Unit-priced items show quantity 1 because the real quantity and unit appear in
    // per_unit_price_and_quantity. Otherwise intValueExact fails rather than truncating if the
    // quantity is not a whole number that fits in an Int.
    return if (variation.isUnitPriced) 1 else cartItem.quantity.intValueExact()
  }

  private fun getDiscountRow(order: Order): DisplayItem {
    // Only non-comp discounts are summed here, because comps get their own row from getCompRow.
    val discount: String = perUnitFormatter.format(order.negativeAllNonCompDiscounts).toString()
    return DisplayItem.Builder()
        .name(res.getString(R.string.cart_discounts))
        .price(discount)
        .description(null)
        .client_id(DISCOUNT_CLIENT_ID)
        .taxes(emptyList())
        .is_discount_row(true)
        .quantity(1)
        .discounts(getDisplayDiscounts(order))
        .is_section_header_row(false)
        .build()
  }

  private fun getCompRow(order: Order): DisplayItem {
    // Unlike the discount row, the comp row is not flagged as a discount row, even though it lists
    // comp entries in its discounts field.
    return DisplayItem.Builder()
        .name(res.getString(R.string.cart_comps))
        .price(perUnitFormatter.format(order.allComps).toString())
        .description(null)
        .client_id(COMP_CLIENT_ID)
        .taxes(emptyList())
        .is_discount_row(false)
        .quantity(1)
        .discounts(getDisplayComps(order))
        .is_section_header_row(false)
        .build()
  }

  private fun getTaxRow(order: Order): DisplayItem {
    val totalTaxAmount: String = perUnitFormatter.format(order.additionalTaxes).toString()
    // Two additive adjustments give the plural title; zero or one gives the singular tax title.
    val availableTaxes = getCalculatedAdditiveTaxes(order)
    // "Tax" instead of "Taxes" if there's only one tax to show.
    val taxTitle =
      res.getString(if (availableTaxes.size > 1) R.string.cart_taxes_title else R.string.cart_tax_row)
    return DisplayItem.Builder()
        .name(taxTitle)
        .price(totalTaxAmount)
        .description(null)
        .client_id(TAX_CLIENT_ID)
        .taxes(availableTaxes)
        .is_discount_row(false)
        .quantity(1)
        .discounts(emptyList())
        .is_section_header_row(false)
        .build()
  }

  /**
   * Builds a throwaway CartItem used only for the banner. Its price is the transaction's total
   * taxes, and it shares TAX_CLIENT_ID with the tax row.
   */
  private fun getTaxOrderItem(): CartItem {
    return CartItem.Builder()
        .itemName(res.getString(R.string.cart_taxes_title))
        .idPair(
            IdPair.Builder()
                .client_id(TAX_CLIENT_ID)
                .build()
        )
        .variablePrice(transaction.allTaxes)
        .build()
  }

  /**
   * Return cart level discounts - set of cart-level (not itemized) discount ids
   *
   * A discount only counts as cart-level if it applies to all interesting
   * items in the cart, that is, it is not itemized
   */
  private fun getCartLevelDiscountIds(order: Order): Set<String> {
    // Cart-level status is judged against the not-voided items only.
    return getCartLevelDiscounts(
        order.getAllAppliedDiscountsInDisplayOrder()
            .values.toList(), order.notVoidedItems
    )
  }

  /**
   * Return cart level discounts of a return cart - set of cart-level discount ids
   *
   * A discount only counts as cart-level if it applies to all interesting
   * items in the cart, that is, it is not itemized
   */
  private fun getReturnCartLevelDiscountIds(cart: ReturnCart): Set<String> {
    // Same test as for the sale cart, applied to the return discounts and the returned items
    // converted to cart items.
    return getCartLevelDiscounts(
        cart.returnDiscountsAsDiscounts, cart.returnItemsAsCartItems
    )
  }

  /**
   *  Return cart level discounts -
   *
   * Go through set of eligible discounts; filter out discounts
   * not applied to all interesting items.
   * Set of remaining discount ids is cart level discounts
   *
   * @param discounts set of discounts to consider for being cart level discounts
   * @param cartItems cart items to consider for discount applications
   * @return set of eligible discount ids that are considered cart level discounts - never null
   */
  private fun getCartLevelDiscounts(
    discounts: List<Discount>,
    cartItems: List<CartItem>
  ): Set<String> {
    // Example: interesting items X {d1, d2} and Y {d1}, plus an uninteresting item Z {}, give
    // {d1}. If there are no interesting items, all() is vacuously true and every discount becomes
    // cart-level.
    val cartLevelDiscounts: MutableSet<String> = HashSet()
    for (discount: Discount in discounts) {
      // Does this discount apply against all interesting items in cart?
      if (cartItems.all {
            // predicate to check to see whether the discount was applied to item
            !it.isInteresting() ||
                it.appliedDiscounts.containsKey(discount.id)
          }) {
        cartLevelDiscounts.add(discount.id)
      }
    }

    return cartLevelDiscounts
  }

  private fun getDisplayDiscounts(order: Order): List<BuyerCartDiscount> {
    // Keeps the display order from the order's map and drops comps, which are listed on the comp
    // row instead.
    return order.getAllAppliedDiscountsInDisplayOrder().values
        .filter { !it.isComp }
        .map { discount -> getDisplayDiscount(discount) }
  }

  private fun getDisplayComps(order: Order): List<BuyerCartDiscount> {
    return order.getAllAppliedDiscountsInDisplayOrder().values
        .filter { it.isComp }
        .map { comp -> getDisplayComp(comp) }
  }

  /**
   * The name of the first discount applied to any not-voided item in the cart,
   * or null if no item has a discount.
   */
  private val firstDiscountName: String?
    get() {
      // Walks the not-voided items in list order, not the reversed display order. It returns the
      // first entry of the first item's applied-discount map that is non-empty.
      val order = transaction.order
      for (cartItem: CartItem in order.getNotVoidedItems()) {
        val discount: Discount? = cartItem.appliedDiscounts.values.firstOrNull()
        if (discount != null) {
          return discount.name
        }
      }
      return null
    }

  private fun getReturnItems(
    cart: ReturnCart,
    eligibleDiscounts: Set<String>
  ): List<DisplayItem> {
    // Return rows keep list order and skip uninteresting items. Each total is negated, so a
    // returned item totalling 5.00 shows as a negative 5.00.
    return cart.returnItemsAsCartItems
        .filter { it.isInteresting() }
        .map { item ->
          val negatedPrice: String = perUnitFormatter.format(MoneyMath.negate(item.total())).toString()
          val itemName =
            if (isBlank(item.itemName))
              res.getString(R.string.default_itemization_name)
            else
              item.itemName

          val discounts: List<BuyerCartDiscount> = getPerItemProtoDiscounts(item, eligibleDiscounts)
          DisplayItem.Builder()
              .name(itemName)
              .price(negatedPrice)
              .description(getVariationAndModifiers(item))
              .client_id(item.idPair.client_id)
              .taxes(emptyList())
              .is_discount_row(false)
              .quantity(getDisplayQuantity(item))
              .per_unit_price_and_quantity(getPerUnitPriceAndQuantity(item))
              .discounts(discounts)
              .is_section_header_row(false)
              .build()
        }
  }

  fun getCartChangedBanner(event: OrderEntryEvents.CartChanged?): DisplayBanner? {
    // A null event, or one without a status, means no banner.
    val status: OrderEntryEvents.ItemStatus = event?.status ?: return null
    var bannerItem: CartItem
    var bannerQuantity: Int

    // Discounts and taxes are shown as a single synthetic row
    if (status.itemType == OrderEntryEvents.ItemType.DISCOUNT) {
      bannerItem = getDiscountOrderItem(status.changeType)
      bannerQuantity = 1
    } else if (status.itemType == OrderEntryEvents.ItemType.TAX) {
      bannerItem = getTaxOrderItem()
      bannerQuantity = 1
    } else {
      bannerItem = status.item
      // Clean up banner item name
      if (bannerItem.itemName == null || bannerItem.itemName.isBlank()) {
        bannerItem = bannerItem.buildUpon()
            .itemName(res.getString(R.string.default_itemization_name))
            .build()
      }
      bannerQuantity = getDisplayQuantity(bannerItem)
    }

    var bannerName: String?
    when (status.changeType) {
      OrderEntryEvents.ItemChangeType.DELETE -> {
        bannerName = res.phrase(R.string.buyer_banner_item_removed)
            .put("name", bannerItem.itemName).format()
            .toString()
      }

      OrderEntryEvents.ItemChangeType.ADD -> {
        bannerName = bannerItem.itemName
      }

      OrderEntryEvents.ItemChangeType.EDIT -> {
        bannerName = res.phrase(R.string.buyer_banner_item_edited)
            .put("name", bannerItem.itemName).format()
            .toString()
      }

      else -> {
        return null
      }
    }

    // For the discount banner this is negativeAllDiscounts, which includes comps, whereas the
    // discount row excludes them.
    val bannerPrice: String = perUnitFormatter.format(bannerItem.total()).toString()
    return DisplayBanner.Builder()
        .name(bannerName)
        .price(bannerPrice)
        .item_client_id(bannerItem.idPair.client_id)
        .quantity(bannerQuantity)
        .build()
  }

  // Discounts show up as a single row. Its title is the discount's name when exactly one
  // discount was just added, otherwise the generic discounts title.
  private fun getDiscountOrderItem(changeType: OrderEntryEvents.ItemChangeType): CartItem {
    // The specific name is used only when exactly one discount exists and the change is an ADD.
    // That name comes from firstDiscountName and is null if no not-voided item carries a discount.
    val discountTitle: String? =
      if (transaction.hasExactlyOneDiscount() && changeType == OrderEntryEvents.ItemChangeType.ADD) firstDiscountName else res.getString(
          R.string.cart_discounts
      )
    return CartItem.Builder()
        .itemName(discountTitle)
        .idPair(
            IdPair.Builder()
                .client_id(DISCOUNT_CLIENT_ID)
                .build()
        )
        .variablePrice(transaction.order.negativeAllDiscounts)
        .build()
  }

  private fun getCalculatedAdditiveTaxes(order: Order): List<Tax> {
    // Produces one Tax entry per additive adjustment, each holding the adjustment name and its
    // formatted applied money.
    return order.getAdditiveTaxOrderAdjustments()
        .map { addOn ->
          Tax(addOn.name, perUnitFormatter.format(addOn.appliedMoney).toString())
        }
  }

  private fun autoGratuityDisplayItem(): DisplayItem {
    // Relies on the auto-gratuity flags in getDisplayItems being true only when the transaction
    // has an auto gratuity; the !! throws otherwise.
    val autoGratuity: Surcharge.AutoGratuity = transaction.autoGratuity!!
    val autoGratuityName = autoGratuity.formattedName(res, true, countryCode)
    val autoGratuityAmount: String =
      perUnitFormatter.format(transaction.autoGratuityAmountDue).toString()
    // The disclosure wording takes the count of enabled seats and may be null, which leaves the
    // row without a description.
    val disclosureText: String? = autoGratuity.disclosureText(
        res,
        transaction.order.seatingHandler.enabledSeats.size,
        countryCode
    )
    return DisplayItem.Builder()
        .name(autoGratuityName)
        .price(autoGratuityAmount)
        .description(disclosureText)
        .client_id(AUTO_GRAT_CLIENT_ID)
        .taxes(emptyList())
        .is_discount_row(false)
        .quantity(1)
        .discounts(emptyList())
        .is_section_header_row(false)
        .build()
  }

  /**
   * The purchase header is inserted at index 0 only when sale rows already exist. The return
   * header is always appended, followed by return items, the return discount row, tip rows and the
   * return tax row, in that order.
   */
  private fun addReturnRows(
    displayItems: MutableList<DisplayItem>,
    returnCart: ReturnCart
  ) {
    // Add buy section header if purchase items exist
    if (displayItems.isNotEmpty()) {
      displayItems.add(
          0,
          DisplayItem.Builder()
              .name(res.getString(R.string.buyer_cart_section_header_purchase))
              .quantity(0)
              .client_id(PURCHASE_HEADER_CLIENT_ID)
              .taxes(emptyList())
              .discounts(emptyList())
              .is_discount_row(false)
              .is_section_header_row(true)
              .build()
      )
    }

    // Add return section header
    displayItems.add(
        DisplayItem.Builder()
            .name(res.getString(R.string.buyer_cart_section_header_return))
            .quantity(0)
            .client_id(RETURN_HEADER_CLIENT_ID)
            .taxes(emptyList())
            .discounts(emptyList())
            .is_discount_row(false)
            .is_section_header_row(true)
            .build()
    )

    // Add all return items
    val eligibleDiscounts = getReturnCartLevelDiscountIds(returnCart)
    // Cart-level return discounts are passed in so they are left out of each return item's own
    // discount list.
    val returnItems = getReturnItems(returnCart, eligibleDiscounts)
    displayItems.addAll(returnItems)

    // Add return discount row
    if (returnCart.shouldShowReturnDiscountRow()) {
      // The return cart builds its discount, tip and tax rows itself, using the formatters passed
      // from here.
      displayItems.add(
          returnCart.getReturnDiscountsDisplayItem(
              percentageFormatter, perUnitFormatter, res
          )
      )
    }

    // Add tip rows
    if (returnCart.returnTips.isNotEmpty()) {
      displayItems.addAll(
          returnCart.getReturnTipDisplayItems(
              perUnitFormatter, res
          )
      )
    }

    // Add tax row
    if (returnCart.shouldShowReturnTaxRow()) {
      displayItems.add(
          returnCart.getReturnTaxesDisplayItem(
              perUnitFormatter, res
          )
      )
    }
  }

  /**
   * Gets the variation and modifiers attached to [item] formatted, for display in a cart.
   */
  private fun getVariationAndModifiers(item: CartItem): String? {
    // The local appendPart skips blank text and puts ", " only between parts. For a variation
    // "Large", a visible priced modifier "Oat" and hidden priced modifiers, the result is "Large,
    // Oat (price), " followed by the additional label and the hidden total in parentheses.
    val descriptionBuilder: StringBuilder = java.lang.StringBuilder()
    val comma = ", "
    fun appendPart(
      textPart: CharSequence?,
      subTextPart: CharSequence?
    ) {
      if (isBlank(textPart)) {
        return
      }
      if (descriptionBuilder.length > 0) {
        descriptionBuilder.append(comma)
      }
      descriptionBuilder.append(textPart)
      if (subTextPart != null) {
        descriptionBuilder.append(" ")
            .append(subTextPart)
      }
    }
    if (item.shouldShowVariationName()) {
      val variation: OrderVariation = item.selectedVariation
      appendPart(
          variation.displayName, null
      )
    }

    // Handles the modifiers that are shown to the user
    var pricelessModifierTotal: Money = Money(0L, item.total().currency_code)

    for (mapOfModifiers in item.selectedModifiers
        .values) {
      for (modifier: OrderModifier in mapOfModifiers.values) {
        val hasPrice: Boolean = !modifier.isFreeModifier
        val modifierPriceTotal: Money? = modifier.getBasePriceTimesModifierQuantityOrNull()
        // Visible modifiers are listed with their price when not free. Hidden free modifiers
        // contribute nothing at all.
        if (!modifier.hideFromCustomer) {
          var modifierPrice: CharSequence?
          if (hasPrice) {
            modifierPrice = perUnitFormatter.money(modifierPriceTotal)
                .unit(item.selectedVariation.unitAbbreviation)
                .inParentheses()
                .format()
          } else {
            modifierPrice = null
          }

          appendPart(
              modifier.getDisplayName(res), modifierPrice
          )
        } else if (hasPrice) {
          // Hidden priced modifiers are not named individually; their prices are folded into the
          // "Additional" total.
          pricelessModifierTotal = MoneyMath.sum(pricelessModifierTotal, modifierPriceTotal)
        }
      }
    }
    // Only a positive hidden total adds the extra part, so a zero total leaves the description
    // unchanged.
    if (pricelessModifierTotal.amount > 0) {
      // Add the hidden modifiers as an "Additional" row and the total amount.
      appendPart(
          res.getString(R.string.additional), perUnitFormatter.money(pricelessModifierTotal)
          .unit(item.selectedVariation.unitAbbreviation)
          .inParentheses()
          .format()
      )
    }

    // Returns null rather than an empty string when no part was appended.
    return if (descriptionBuilder.isNotEmpty()) descriptionBuilder.toString() else null
  }

  private fun getPerItemProtoDiscounts(
    item: CartItem,
    cartLevelDiscountIds: Set<String>
  ): List<BuyerCartDiscount> {
    // Keeps only discounts that can apply per item and are not cart-level. Comps show their reason
    // phrase, while other discounts show their name and amount.
    return item.appliedDiscounts.values
        .filter { it.canBeAppliedPerItem() && !cartLevelDiscountIds.contains(it.id) }
        .map { discount ->
          if (discount.isComp) getDisplayCompReason(discount)
          else getDisplayDiscount(discount)
        }
  }

  /**
   * Returns the per-unit price and quantity of a cart item,
   * or null if the item's selected variation isn't unit priced.
   */
  private fun getPerUnitPriceAndQuantity(cartItem: CartItem): String? {
    val variation: OrderVariation = cartItem.selectedVariation
    // Items that are not unit priced have no per-unit line; getDisplayQuantity shows their count
    // instead.
    if (!variation.isUnitPriced) {
      return null
    }
    // Formats the unit price in parentheses with the quantity at the variation's precision and its
    // unit abbreviation, then appends the suffix for how the quantity was entered.
    return perUnitFormatter.money(cartItem.unitPriceOrNull())
        .inParentheses()
        .quantityAndPrecision(cartItem.quantity, variation.quantityPrecision)
        .unit(variation.unitAbbreviation)
        .format()
        .toString() + cartItem.quantityEntryType.toQuantityEntrySuffix(res)
  }

  private fun getDisplayDiscount(discount: Discount): BuyerCartDiscount {
    // A percentage discount shows its formatted percentage; otherwise the fixed amount is
    // formatted. The result is "name (amount)".
    val discountAmount: CharSequence =
      discount.percentage?.let { percent: Percentage? -> percentageFormatter.format(percent) }
          ?: perUnitFormatter.format(
              discount.amount
          )
    return BuyerCartDiscount(
        discount.id, java.lang.String.format(
        "%s (%s)", discount.name,
        discountAmount.toString()
    )
    )
  }

  private fun getDisplayCompReason(comp: Discount): BuyerCartDiscount {
    // Fills the "reason" key of the comp phrase with the comp's name.
    val compDescription: String = res.phrase(R.string.comped_with_reason)
        .put("reason", comp.name)
        .format()
        .toString()
    return BuyerCartDiscount(comp.id, compDescription)
  }

  private fun getDisplayComp(comp: Discount): BuyerCartDiscount {
    // Looks up how much this comp removed from the order and negates it, so the comp shows as a
    // reduction.
    val compAmount: Money =
      MoneyMath.negate(transaction.order.getCompAmountFromDiscount(comp.id))
    return BuyerCartDiscount(
        comp.id, java.lang.String.format(
        "%s (%s)", comp.name,
        perUnitFormatter.format(compAmount)
            .toString()
    )
    )
  }

  /**
   * Each id is a random UUID generated once when the class loads. The ids therefore stay stable
   * for the life of the process but differ between runs, and code that matches rows must compare
   * against these constants.
   */
  companion object {
    @VisibleForTesting
    val DISCOUNT_CLIENT_ID: String = UUID.randomUUID().toString()

    @VisibleForTesting
    val COMP_CLIENT_ID: String = UUID.randomUUID().toString()

    @VisibleForTesting
    val TAX_CLIENT_ID: String = UUID.randomUUID().toString()

    @VisibleForTesting
    val AUTO_GRAT_CLIENT_ID: String = UUID.randomUUID().toString()

    @VisibleForTesting
    val PURCHASE_HEADER_CLIENT_ID: String = UUID.randomUUID().toString()

    @VisibleForTesting
    val RETURN_DISCOUNT_CLIENT_ID: String = UUID.randomUUID().toString()

    @VisibleForTesting
    val RETURN_TAX_CLIENT_ID: String = UUID.randomUUID().toString()

    @VisibleForTesting
    val RETURN_TIP_CLIENT_ID: String = UUID.randomUUID().toString()

    @VisibleForTesting
    val RETURN_HEADER_CLIENT_ID: String = UUID.randomUUID().toString()
  }
}
