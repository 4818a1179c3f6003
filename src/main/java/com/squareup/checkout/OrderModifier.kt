/*
 * Wraps one modifier option line item proto so the order calculator can read it through the
 * Modifier interface, and turns it into display text and back into a proto. The companion
 * factories build instances either from an existing line item or from catalog data with optional
 * overrides. Every property is read once from the wrapped line item, and withConversationalModes
 * returns a new instance instead of changing this one. Writable instances carry backing details;
 * read-only ones carry only display details, and backingDetails, modifierId and
 * toModifierOptionLineItem throw for them.
 */
package com.squareup.checkout

import com.squareup.api.items.ItemModifierList
import com.squareup.api.items.ItemModifierOption
import com.squareup.api.items.ItemModifierOptionOverride
import com.squareup.calc.order.Modifier
import com.squareup.checkout.util.modifierQuantityForModes
import com.squareup.money.MoneyBuilder
import com.squareup.money.MoneyMath
import com.squareup.protos.client.IdPair
import com.squareup.protos.client.bills.ModifierOptionLineItem
import com.squareup.protos.client.bills.ModifierOptionLineItem.Amounts
import com.squareup.protos.client.bills.ModifierOptionLineItem.FeatureDetails.ConversationalMode
import com.squareup.protos.client.bills.ModifierOptionLineItem.FeatureDetails.Quantities
import com.squareup.protos.common.CurrencyCode
import com.squareup.protos.common.Money
import com.squareup.quantity.modifierOptionTimesQuantityMoney
import com.squareup.quantity.modifierOptionTimesQuantityMoneyAsLong
import com.squareup.quantity.modifierQuantityTimesItemizationQuantity
import com.squareup.sdk.reader.api.R
import com.squareup.shared.catalog.models.CatalogItemModifierOption
import com.squareup.shared.catalog.utils.Dineros
import com.squareup.util.Preconditions
import com.squareup.util.Res
import java.math.BigDecimal
import java.util.UUID

/**
 * Represents a modifier on a cart item by wrapping a [ModifierOptionLineItem].
 *
 * Two flows pass [ModifierOptionLineItem]s into Checkout:
 *  1. A write-and-read flow, such as the Ticket Cart, which uses writable
 *  (ie not redacted) [ModifierOptionLineItem]s.
 *  2. A read-only flow, where the [ModifierOptionLineItem]s have been fully
 *  redacted.
 *
 * [lineItem] always represents the entire modifier processed by this class. All of
 * [appliedConversationalModes], [isFreeModifier] and [onByDefault] are derived from
 * the fields in [lineItem], or the fields not included in [lineItem].
 */
open class OrderModifier private constructor(
  private val lineItem: ModifierOptionLineItem
) : Modifier {

  /**
   * Builds a new line item with a random client id and no server id; amounts are set only for a
   * non-null price, and then both money fields hold that price.
   */
  private constructor(
    price: Money?,
    displayDetails: ModifierOptionLineItem.DisplayDetails?,
    backingDetails: ModifierOptionLineItem.BackingDetails?,
    hideFromCustomer: Boolean,
    featureDetails: ModifierOptionLineItem.FeatureDetails?
  ) : this(
    ModifierOptionLineItem.Builder()
      .modifier_option_line_item_id_pair(
        IdPair(null, UUID.randomUUID().toString())
      )
      .amounts(price?.let { amounts(it) })
      .read_only_display_details(displayDetails)
      .write_only_backing_details(backingDetails)
      .hide_from_customer(hideFromCustomer)
      .feature_details(featureDetails)
      .build()
  )

  // Used as the calculator id when the line item has no client id.
  private val fallbackSharedCartCalculatorId = UUID.randomUUID().toString()

  /**
   * Null in the read-only flow, so the later properties fall back to display details or proto
   * defaults.
   */
  private val backingModifierOption: ItemModifierOption? =
    lineItem.write_only_backing_details?.backing_modifier_option

  private val displayDetails: ModifierOptionLineItem.DisplayDetails? =
    lineItem.read_only_display_details

  /**
   * Prefers the money in the line item's amounts and otherwise converts the backing option's
   * price; null when both are absent, and then price() reports 0.
   */
  private val basePrice: Money? =
    lineItem.amounts?.modifier_option_money ?: Dineros.toMoney(backingModifierOption?.price)

  val idPair: IdPair? get() = lineItem.modifier_option_line_item_id_pair

  /**
   * Throws through backingDetails when the modifier has no backing option.
   */
  val modifierId: String get() = backingDetails.id

  /**
   * Uses the catalog name first, then the display name, and finally an empty string.
   */
  open val itemModifierName: String
    get() = backingModifierOption?.name ?: displayDetails?.name ?: ""

  open val hideFromCustomer: Boolean
    get() = lineItem.hide_from_customer ?: false

  val backingDetails: ItemModifierOption
    get() = backingModifierOption ?: error(
      "Tried to access backing details when they didn't exist. This OrderModifier was probably " +
        "meant to be used in a read-only flow."
    )

  /**
   * With a backing option, only its price counts, so a missing price or 0 cents makes it free.
   * Without one, a null base price or an amount of 0 counts as free.
   */
  val isFreeModifier: Boolean
    get() = when {
      backingModifierOption != null -> backingModifierOption.price == null ||
        backingModifierOption.price.cents == 0L
      else -> basePrice == null || basePrice.amount == 0L
    }

  /**
   * Read-only modifiers have no backing option, so they always get the proto default.
   */
  open val onByDefault: Boolean
    get() = backingModifierOption?.on_by_default ?: ItemModifierOption.DEFAULT_ON_BY_DEFAULT

  private val featureDetails: ModifierOptionLineItem.FeatureDetails? = lineItem.feature_details

  /**
   * Computed once at construction; empty when there are no feature details or no modes.
   */
  open val appliedConversationalModes: List<ConversationalMode> =
    featureDetails?.conversational_mode ?: emptyList()

  /**
   * A simple client supplied stable ID for differentiating two order modifiers in the calculator.
   */
  override fun id(): String = idPair?.client_id ?: fallbackSharedCartCalculatorId

  /**
   * The modifier cost without the quantity. Implements modified price in the [Modifier]
   * interface.
   */
  override fun price(): Long = basePrice?.amount ?: 0L

  /**
   * Returns the modifier's base quantity as a simple [Int]. Ex. 1 extra ketchup would have a quantity of 1.
   */
  override fun quantity(): Int = featureDetails?.quantities?.modifier_quantity?.toInt() ?: 1

  /**
   * Wraps the helper's product of the modifier quantity and the item quantity in a BigDecimal.
   */
  override fun quantityTimesItemQuantity(itemQuantity: BigDecimal): BigDecimal {
    return BigDecimal(modifierQuantityTimesItemizationQuantity(quantity(), itemQuantity))
  }

  /**
   * Uses price(), so a modifier with no base price totals from 0.
   */
  override fun totalPrice(itemQuantity: BigDecimal): Long {
    return modifierOptionTimesQuantityMoneyAsLong(price(), quantity(), itemQuantity)
  }

  open fun getDisplayQuantity(): Int {
    // Quantity shown to the user, without the base quantity.
    return appliedConversationalModes.modifierQuantityForModes(
      onByDefault,
      isQuantityForPricing = false
    )
  }

  /**
   * Tells writable modifiers apart from read-only ones before proto conversion or backingDetails
   * access.
   */
  fun hasBackingDetails(): Boolean = backingModifierOption != null

  open fun getDisplayName(res: Res): String {
    val size = appliedConversationalModes.size
    // CONVERSATIONAL_MODIFIER_FORMATS has four entries, for 0 to 3 modes, so a fourth mode would
    // index past its end; this check fails first.
    Preconditions.checkState(
      size < 4,
      "Can't handle more than 3 modes on %s, found %s ",
      backingModifierOption,
      appliedConversationalModes
    )
    // The phrase is chosen by mode count. For example, two modes pick the two-mode format.
    val phrase = res.phrase(CONVERSATIONAL_MODIFIER_FORMATS[size])
    // Modes fill the placeholders mode_a, mode_b, ... in order.
    appliedConversationalModes.forEachIndexed { index, mode ->
      val modeResId = checkNotNull(CONVERSATIONAL_MODE_TO_RES_ID[mode.type])
      // Adding the index to 'a' gives the key, so index 0 fills mode_a and index 2 fills mode_c.
      phrase.put("mode_${'a' + index}", res.getString(modeResId))
    }
    return phrase.put("name", itemModifierName).format().toString()
  }

  /**
   * Returns null rather than 0 when there is no base price. For example, a base of 150 with
   * quantity 2 gives 300 in the same currency; the item quantity is not applied.
   */
  open fun getBasePriceTimesModifierQuantityOrNull(): Money? {
    return basePrice?.let { MoneyMath.multiply(it, quantity()) }
  }

  fun toModifierOptionLineItem(
    itemizationQuantity: BigDecimal,
    currencyCode: CurrencyCode
  ): ModifierOptionLineItem {
    // Read-only modifiers lack backing details, so they cannot be written back; error throws
    // IllegalStateException.
    if (!hasBackingDetails()) {
      error("Shouldn't try and convert a read only OrderModifier to a proto")
    }

    // Keeps the other feature detail fields, such as the modes, and rebuilds only the quantities,
    // recomputing the product with the given itemization quantity.
    val newFeatureDetails = (featureDetails?.newBuilder() ?: ModifierOptionLineItem.FeatureDetails.Builder())
      .quantities(
        (featureDetails?.quantities?.newBuilder() ?: Quantities.Builder())
          .modifier_quantity(quantity().toString())
          .modifier_quantity_times_itemization_quantity(
            modifierQuantityTimesItemizationQuantity(quantity(), itemizationQuantity)
          )
          .build()
      )
      .build()

    // Keeps any other amount fields. A missing base price becomes zero money in the given
    // currency, so the proto always carries both amounts.
    val amounts = (lineItem.amounts?.newBuilder() ?: Amounts.Builder())
      .run {
        val modifierOptionMoney = basePrice ?: MoneyBuilder.of(0L, currencyCode)
        val modifierOptionTimesQuantityMoney = modifierOptionTimesQuantityMoney(
          modifierOptionMoney,
          quantity(),
          itemizationQuantity
        )
        modifier_option_money(modifierOptionMoney)
        modifier_option_times_quantity_money(modifierOptionTimesQuantityMoney)
      }
      .build()

    // Every other field of the wrapped line item is kept, including the id pair, backing details,
    // display details and the hide flag.
    return lineItem.newBuilder()
      .amounts(amounts)
      .feature_details(newFeatureDetails)
      .build()
  }

  /**
   * Leaves this instance unchanged. The copy keeps the same id pair, but if that pair has no
   * client id, the copy draws its own fallback calculator id.
   */
  fun withConversationalModes(
    conversationalModes: List<ConversationalMode>
  ): OrderModifier {
    // Derives the pricing quantity from the modes, whereas getDisplayQuantity asks the same helper
    // for the display quantity.
    val modifierQuantity = conversationalModes.modifierQuantityForModes(
      onByDefault,
      isQuantityForPricing = true
    ).toString()

    // The quantities are replaced entirely, so the stored item-times-modifier product is dropped
    // and the amounts stay as they were until toModifierOptionLineItem recomputes them.
    return OrderModifier(
      lineItem.newBuilder()
        .feature_details(
          (featureDetails?.newBuilder() ?: ModifierOptionLineItem.FeatureDetails.Builder())
            .conversational_mode(conversationalModes)
            .quantities(Quantities.Builder().modifier_quantity(modifierQuantity).build())
            .build()
        )
        .build()
    )
  }

  /**
   * Two modifiers with different ids, hide flags or quantities still compare equal when price,
   * display details, backing option and modes match; the class check also keeps a subclass
   * instance from equaling a base instance.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || javaClass != other.javaClass) return false
    other as OrderModifier
    if (basePrice != other.basePrice) return false
    if (displayDetails != other.displayDetails) return false
    if (backingModifierOption != other.backingModifierOption) return false
    if (appliedConversationalModes != other.appliedConversationalModes) return false
    return true
  }

  override fun hashCode(): Int {
    // Hashes the same four values that equals compares, so equal modifiers hash alike.
    return listOf(basePrice, displayDetails, backingModifierOption, appliedConversationalModes).hashCode()
  }

  override fun toString(): String {
    return "OrderModifier(lineItem=$lineItem)"
  }

  companion object {

    /**
     * Maps each listed mode type to the string that fills a mode placeholder in getDisplayName.
     */
    private val CONVERSATIONAL_MODE_TO_RES_ID = mapOf(
      ConversationalMode.Type.ADD to R.string.conversational_mode_add,
      ConversationalMode.Type.EXTRA to R.string.conversational_mode_extra,
      ConversationalMode.Type.SIDE to R.string.conversational_mode_side,
      ConversationalMode.Type.SUB to R.string.conversational_mode_sub,
      ConversationalMode.Type.NO to R.string.conversational_mode_no,
      ConversationalMode.Type.ALLERGY to R.string.conversational_mode_allergy,
      ConversationalMode.Type.UNKNOWN to R.string.conversational_mode_unknown
    )

    // Display formats indexed by the number of applied modes.
    private val CONVERSATIONAL_MODIFIER_FORMATS = listOf(
      R.string.modifier_no_modes,
      R.string.modifier_one_mode,
      R.string.modifier_two_modes,
      R.string.modifier_three_modes
    )

    /**
     * Wraps the line item unchanged, so it may be a redacted, read-only one.
     */
    @JvmStatic
    fun fromItemizationHistory(
      modifierOptionLineItem: ModifierOptionLineItem
    ): OrderModifier = OrderModifier(modifierOptionLineItem)

    /**
     * Wraps a writable line item unchanged.
     */
    @JvmStatic
    fun fromTicketCart(modifierOptionLineItem: ModifierOptionLineItem): OrderModifier =
      OrderModifier(modifierOptionLineItem)

    /**
     * Used by Ticket Cart flows to create an [OrderModifier] from an [ItemModifierOption].
     */
    @JvmStatic
    fun fromTicketCart(
      itemModifierOption: ItemModifierOption,
      modifierList: ItemModifierList,
      itemizationQuantity: BigDecimal
    ): OrderModifier =
      OrderModifier(
        ModifierOptionLineItem.Builder()
          .modifier_option_line_item_id_pair(
            IdPair(null, UUID.randomUUID().toString())
          )
          .amounts(itemModifierOption.price?.let { amounts(Dineros.toMoney(it)) })
          .write_only_backing_details(
            ModifierOptionLineItem.BackingDetails.Builder()
              .backing_modifier_option(itemModifierOption)
              .modifier_list(modifierList)
              .build()
          )
          .hide_from_customer(false)
          .feature_details(
            featureDetails(
              modifierQuantity = 1,
              itemizationQuantity = itemizationQuantity
            )
          )
          .build()
      )

    /**
     * Creates an [OrderModifier] from a [CatalogItemModifierOption] that
     * might have an [ItemModifierOptionOverride].
     */
    @JvmStatic
    fun fromOverride(
      catalogModifier: CatalogItemModifierOption,
      optionOverride: ItemModifierOptionOverride?,
      isModifierSelectionOverrideApplied: Boolean,
      hideFromCustomer: Boolean
    ): OrderModifier =
      OrderModifier(
        price = catalogModifier.price,
        displayDetails = ModifierOptionLineItem.DisplayDetails.Builder()
          .name(catalogModifier.name)
          .sort_order(catalogModifier.ordinal)
          .build(),
        backingDetails = ModifierOptionLineItem.BackingDetails.Builder()
          .backing_modifier_option(
            applyOverride(
              catalogModifier.`object`(),
              optionOverride,
              isModifierSelectionOverrideApplied
            )
          )
          .build(),
        hideFromCustomer = hideFromCustomer,
        featureDetails = featureDetails(
          modifierQuantity = 1,
          itemizationQuantity = BigDecimal.ONE
        )
      )

    /**
     * At creation the quantity is 1, so the times-quantity money equals the unit price;
     * toModifierOptionLineItem recomputes it later with the real quantities.
     */
    private fun amounts(price: Money) =
      Amounts.Builder()
        .modifier_option_money(price)
        .modifier_option_times_quantity_money(price)
        .build()

    /**
     * Sets the modifier quantity and its product with the itemization quantity. The modes default
     * to none.
     */
    private fun featureDetails(
      modifierQuantity: Int,
      itemizationQuantity: BigDecimal,
      modes: List<ConversationalMode> = emptyList()
    ) = ModifierOptionLineItem.FeatureDetails.Builder()
      .conversational_mode(modes)
      .quantities(
        Quantities.Builder()
          .modifier_quantity(modifierQuantity.toString())
          .modifier_quantity_times_itemization_quantity(
            modifierQuantityTimesItemizationQuantity(modifierQuantity, itemizationQuantity)
          )
          .build()
      )
      .build()

    /**
     * Only on_by_default changes. The override's value wins when present; otherwise an applied
     * selection override resets it to the proto default, and if neither applies, the option keeps
     * its own value.
     */
    private fun applyOverride(
      modifierOption: ItemModifierOption,
      override: ItemModifierOptionOverride?,
      isModifierSelectionOverrideApplied: Boolean
    ): ItemModifierOption = modifierOption.newBuilder()
      .on_by_default(
        override?.on_by_default
          ?: if (isModifierSelectionOverrideApplied) ItemModifierOption.DEFAULT_ON_BY_DEFAULT
          else modifierOption.on_by_default
      )
      .build()
  }
}
