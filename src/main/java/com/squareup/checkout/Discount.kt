/*
 * Models a discount on a cart or item as an Adjustment subclass backed by a catalog discount
 * proto, and it is built only through its nested Builder. The Builder constructors fill it from an
 * existing Discount, comp display details, a bill's discount line item, a coupon or a catalog
 * discount. Then build() checks that a percentage or amount exists and synthesizes a proto if none
 * was assigned. The finished Discount answers eligibility and scope questions. It also serializes
 * back into DiscountLineItem and payment request adjustments, whose scope, coupon id and variable
 * configuration the line-item Builder constructor reads back.
 */
package com.squareup.checkout

import com.squareup.SealedClassJsonAdapter
import com.squareup.api.items.CalculationPhase.DISCOUNT_AMOUNT_PHASE
import com.squareup.api.items.CalculationPhase.DISCOUNT_PERCENTAGE_PHASE
import com.squareup.api.items.Discount.ApplicationMethod.COMP
import com.squareup.api.items.Discount.DEFAULT_DISCOUNT_TYPE
import com.squareup.api.items.Discount.DEFAULT_PIN_REQUIRED
import com.squareup.api.items.Discount.DiscountType
import com.squareup.api.items.Discount.DiscountType.FIXED
import com.squareup.api.items.Discount.DiscountType.VARIABLE_AMOUNT
import com.squareup.api.items.Discount.DiscountType.VARIABLE_PERCENTAGE
import com.squareup.api.items.Fee
import com.squareup.calc.constants.CalculationPriority
import com.squareup.checkout.Discount.Scope.CART
import com.squareup.checkout.Discount.Scope.ITEMIZATION
import com.squareup.checkout.Discount.Scope.ITEMIZATION_PER_QUANTITY
import com.squareup.checkout.util.ISO8601Dates
import com.squareup.protos.client.IdPair
import com.squareup.protos.client.bills.ApplicationScope
import com.squareup.protos.client.bills.ApplicationScope.CART_LEVEL
import com.squareup.protos.client.bills.ApplicationScope.CART_LEVEL_FIXED
import com.squareup.protos.client.bills.ApplicationScope.ITEMIZATION_LEVEL
import com.squareup.protos.client.bills.ApplicationScope.ITEMIZATION_LEVEL_PER_QUANTITY
import com.squareup.protos.client.bills.ApplicationScope.UNKNOWN
import com.squareup.protos.client.bills.DiscountLineItem
import com.squareup.protos.client.coupons.Coupon
import com.squareup.protos.client.coupons.Coupon.ItemConstraintType
import com.squareup.protos.common.Money
import com.squareup.server.payment.value.ItemizedAdjustment
import com.squareup.shared.catalog.models.CatalogDiscount
import com.squareup.shared.catalog.utils.Dineros
import com.squareup.util.Numbers
import com.squareup.util.Percentage
import java.util.Date
import java.util.UUID
import shadow.com.google.gson.annotations.JsonAdapter
import com.squareup.api.items.Discount as DiscountProto

private const val COGS_TYPE_NAME = "discount"

/**
 * Inverse of Scope.protoScope for the three scopes that have a Scope counterpart.
 */
fun ApplicationScope.toScope(): Discount.Scope {
  return when (this) {
    ITEMIZATION_LEVEL -> ITEMIZATION
    CART_LEVEL -> CART
    ITEMIZATION_LEVEL_PER_QUANTITY -> ITEMIZATION_PER_QUANTITY
    // These two values have no Scope, so the line-item constructor fails with
    // IllegalArgumentException on a line item carrying either of them.
    CART_LEVEL_FIXED, UNKNOWN -> {
      throw IllegalArgumentException("No Scope corresponding to ${name}")
    }
  }
}

/**
 * The constructor is private, and Builder.build() is its only shown caller; it passes itself so
 * the base class can take the shared adjustment fields.
 */
class Discount private constructor(
  builder: Builder,
  val couponToken: String?,
  val couponDefinitionToken: String?,
  val couponReason: Coupon.Reason?,
  val scope: Scope,
  val matches: Matches,
  @JvmField val applicationMethod: com.squareup.api.items.Discount.ApplicationMethod?,
  /** True if this discount was recalled from a ticket. */
  @JvmField val recalledFromTicket: Boolean,
  private val discountProto: com.squareup.api.items.Discount
) : Adjustment(builder) {

  /**
   * This is the backing proto's id, which can differ from id. toAppliedDiscount may assign a
   * random UUID and coupons may use the coupon token, but catalogId stays the catalog discount's
   * id, so getCatalogId still finds the discount.
   */
  val catalogId: String = discountProto.id
  val isCoupon: Boolean = couponToken != null
  /**
   * Any discount without a percentage counts as an amount discount, while one with both a
   * percentage and an amount does not.
   */
  val isAmountDiscount: Boolean = percentage == null
  val isCartScopeDiscount: Boolean = scope == Scope.CART
  val isCartScopeAmountDiscount: Boolean = isAmountDiscount && isCartScopeDiscount
  val isVariable = discountProto.discount_type == VARIABLE_PERCENTAGE ||
    discountProto.discount_type == VARIABLE_AMOUNT

  /**
   * True only when the proto's type is FIXED or unset, it has a percentage and it has no amount.
   */
  val isFixedPercentage: Boolean = discountProto.isFixedPercentage()

  /* True if this discount has been comp'd. */
  val isComp: Boolean = applicationMethod == COMP

  /**
   * Only ITEMIZATION_PER_QUANTITY multiplies the amount by item quantity.
   */
  override fun amountAppliesPerItemQuantity() = scope.applyPerQuantity

  fun canBeAppliedPerItem(): Boolean {
    // For example, a CART-scope discount with only an amount that matches all items returns false.
    // Giving it a percentage or an item restriction makes it true.
    return scope.atItemScope || percentage != null || canOnlyBeAppliedToOneItem()
  }

  /**
   * Returns true if the discount is scoped to particular categories or items rather than to
   * everything.
   */
  fun canOnlyBeAppliedToOneItem(): Boolean {
    // Any Categories or Items restriction counts, even one listing many ids; only AllItems gives
    // false.
    return matches !is Matches.AllItems
  }

  /**
   * Discounts that are scoped to everything can be applied to anything. All other discounts must
   * match, by their category or by their item variation. Comped or voided items are never eligible.
   */
  fun isItemEligible(cartItem: CartItem): Boolean =
    when {
      // This is checked first, so even an AllItems discount rejects comped or voided items.
      cartItem.isComped || cartItem.isVoided -> false
      matches is Matches.Categories -> matches.categoryIds.contains(cartItem.categoryId())
      // Items matching compares the cart item's selected variation id, not its item id.
      matches is Matches.Items -> matches.itemVariationIds.contains(cartItem.selectedVariation.id)
      else /* AllItems */ -> true
    }

  /** Whether applying this discount requires a passcode. */
  fun passcodeRequired(): Boolean = discountProto.pin_required ?: DEFAULT_PIN_REQUIRED

  override fun toString(): String {
    return ("OrderDiscount{" +
      "id='" + id + '\'' +
      ", name='" + name + '\'' +
      ", percentage=" + percentage +
      ", rate=" + rate +
      ", amount=" + amount +
      ", maxAmount=" + maxAmount +
      ", phase=" + phase +
      ", priority=" + priority +
      ", scope=" + scope +
      ", taxBasis=" + taxBasis +
      ", enabled=" + enabled +
      ", couponToken=" + couponToken +
      ", couponReason=" + couponReason +
      '}')
  }

  /**
   * When the builder had no proto, this returns the one that build() synthesized from the
   * builder's fields.
   */
  fun asProto(): com.squareup.api.items.Discount = discountProto

  override fun asRequestAdjustment(
    collected: Money,
    childAdjustments: List<ItemizedAdjustment>?
  ): com.squareup.server.payment.value.Adjustment {
    // The adjustment type is the fixed string "discount", and a missing phase is sent as 0.
    return com.squareup.server.payment.value.Adjustment(
      id,
      "discount",
      null,
      collected,
      phase?.value ?: 0,
      null,
      name,
      percentage,
      amount,
      null,
      couponToken
    )
  }

  /**
   * Builds a discount line item for this discount.
   *
   * @param appliedMoney the amount applied, set on the line item's amounts when present.
   */
  @JvmOverloads
  fun buildDiscountLineItem(
    appliedMoney: Money?,
    discountApplicationIdEnabled: Boolean,
    appliedFromPricingEngine: Boolean = false
  ): DiscountLineItem {
    // The scope, coupon fields and configuration written here are what the DiscountLineItem
    // Builder constructor reads back. Discount quantity is always written as "1", and
    // toMergedDiscountLineItems sums these quantities across merged items.
    val lineItem = DiscountLineItem.Builder()
      .discount_line_item_id_pair(idPair)
      .created_at(ISO8601Dates.tryBuildISO8601Date(createdAt))
      .configuration(buildDiscountLineItemConfiguration())
      .write_only_backing_details(
        DiscountLineItem.BackingDetails.Builder()
          .discount(discountProto)
          .run {
            // With the flag on, a non-blank token goes into both coupon_ids and coupon_id. A null
            // or blank token only sets coupon_id.
            if (discountApplicationIdEnabled) {
              // Discount is referenced by coupon_ids as well as coupon_id.
              if (!couponToken.isNullOrBlank()) coupon_ids(listOf(couponToken)).coupon_id(couponToken)
              else coupon_id(couponToken)
            } else {
              // With the flag off, coupon_ids is left unset.
              coupon_id(couponToken)
            }
          }
          .build()
      )
      .discount_quantity("1")
      .application_scope(scope.protoScope)
      .apply {
        // A null appliedMoney omits the amounts message entirely rather than writing an empty one.
        if (appliedMoney != null) {
          amounts(
            DiscountLineItem.Amounts.Builder()
              .applied_money(appliedMoney)
              .build()
          )
        }
        // Only a true flag sets the application method; otherwise the field stays unset.
        if (appliedFromPricingEngine) {
          application_method(DiscountLineItem.ApplicationMethod.PRICING_RULE)
        }
      }
      .build()

    return lineItem
  }

  /**
   * Only variable discounts carry a configuration, which holds the percentage or amount chosen at
   * sale time. The line-item Builder constructor uses it to override the proto's values.
   */
  private fun buildDiscountLineItemConfiguration(): DiscountLineItem.Configuration? {
    return when (discountProto.discount_type) {
      VARIABLE_PERCENTAGE -> DiscountLineItem.Configuration.Builder()
        .variable_percentage(percentage.toString())
        .build()
      VARIABLE_AMOUNT -> DiscountLineItem.Configuration.Builder()
        .variable_amount_money(amount)
        .build()
      else -> null
    }
  }

  /**
   * Each scope carries its proto counterpart plus two flags. applyPerQuantity feeds
   * amountAppliesPerItemQuantity, and atItemScope feeds canBeAppliedPerItem and the coupon item
   * match.
   */
  enum class Scope(
    @JvmField val protoScope: ApplicationScope,
    @JvmField val applyPerQuantity: Boolean,
    @JvmField val atItemScope: Boolean
  ) {
    /** Applied at the item level; the amount does not apply per unit of quantity. */
    ITEMIZATION(ITEMIZATION_LEVEL, false, true),

    /** Applied at the item level; the amount applies to each unit of quantity. */
    ITEMIZATION_PER_QUANTITY(ITEMIZATION_LEVEL_PER_QUANTITY, true, true),

    /** Applied at the cart level. */
    CART(CART_LEVEL, false, false)
  }

  /** Just the categories and items that need to be set in a Discount.Builder. */
  @JsonAdapter(Matches.MatchesJsonAdapter::class)
  sealed class Matches {
    /**
     * Matches everything, and it is the Builder's default.
     */
    object AllItems : Matches()
    data class Categories(val categoryIds: List<String>) : Matches()
    data class Items(val itemVariationIds: List<String>) : Matches()

    /**
     * This adapter is attached to the sealed class through the JsonAdapter annotation so that Gson
     * can serialize the subtypes.
     */
    class MatchesJsonAdapter : SealedClassJsonAdapter<Matches>()
  }

  /**
   * The defaults are CART scope, AllItems matches, UNKNOWN_REASON and no coupon token; every
   * constructor overwrites only some of them.
   */
  class Builder : Adjustment.Builder<Builder> {
    private var color: String = ""
    private var scope: Scope = Scope.CART
    private var couponToken: String? = null
    private var couponDefinitionToken: String? = null
    private var couponReason = Coupon.Reason.UNKNOWN_REASON
    private var matches: Matches = Matches.AllItems
    private var applicationMethod: com.squareup.api.items.Discount.ApplicationMethod? = null
    private var recalledFromTicket = false
    /**
     * This is left uninitialized unless a constructor assigns it, and build() checks that to
     * decide whether to synthesize a proto.
     */
    private lateinit var discountProto: com.squareup.api.items.Discount
    private var discountType: DiscountType = DEFAULT_DISCOUNT_TYPE
    private var pinRequired: Boolean = DEFAULT_PIN_REQUIRED

    constructor()

    /**
     * The existing proto is reused, so build() will not resynthesize it, and later setter changes
     * such as name do not reach asProto(). The nullable coupon fields and the application method
     * are only copied when non-null.
     */
    internal constructor(discount: Discount) {
      id(discount.id)
      idPair(discount.idPair)
      name(discount.name)
      percentage(discount.percentage)
      amount(discount.amount)
      maxAmount(discount.maxAmount)
      phase(discount.phase)
      enabled(discount.enabled)
      discountProto = discount.discountProto
      createdAt(discount.createdAt)
      scope(discount.scope)
      taxBasis(discount.taxBasis)
      discount.couponToken?.let { couponToken(it) }
      discount.couponDefinitionToken?.let { couponDefinitionToken(it) }
      discount.couponReason?.let { couponReason(it) }
      matches(discount.matches)
      discount.applicationMethod?.let { applicationMethod(it) }
    }

    /**
     * Builds a comp discount shown from display details: COMP raises the priority to HIGH. No
     * proto is assigned and no amount is set, so build() fails its check if the parsed percentage
     * is null.
     */
    constructor(details: DiscountLineItem.DisplayDetails) {
      applicationMethod(COMP)
      discountType(FIXED)
      id(details.cogs_object_id)
      name(details.name)
      percentage(Percentage.fromString(details.percentage))
      phase(DISCOUNT_PERCENTAGE_PHASE)
    }

    /** Only for use when constructing a Discount from a DiscountLineItem. */
    internal constructor(
      discountLineItem: DiscountLineItem,
      parentItemSelectedVariationId: String?,
      discountApplicationIdEnabled: Boolean
    ) {
      tryParseCreateAt(discountLineItem.created_at)

      val discount: com.squareup.api.items.Discount =
        discountLineItem.write_only_backing_details.discount

      // The proto fills every field first. The steps below then override id, scope, coupon fields,
      // percentage, amount and phase, so this call must come before them.
      fromDiscountProto(discount)
      idPair(discountLineItem.discount_line_item_id_pair)

      // A missing scope keeps the CART default. CART_LEVEL_FIXED or UNKNOWN makes toScope throw.
      discountLineItem.application_scope?.toScope()?.let { scope(it) }

      // With discount application ids enabled, the coupon token is taken from coupon_ids first.
      val couponToken =
        if (discountApplicationIdEnabled) {
          // deserializeToDiscounts splits line items with several coupon ids, so each line
          // reaching here through it has at most one id in coupon_ids.
          discountLineItem.write_only_backing_details.coupon_ids?.firstOrNull()
            ?: discountLineItem.write_only_backing_details.coupon_id
        } else {
          discountLineItem.write_only_backing_details.coupon_id
        }
      if (couponToken != null) {
        couponToken(couponToken)
        if (discountApplicationIdEnabled) {
          id(couponToken)
        }
        // This is the backing discount's id, which matches Coupon.couponDefinitionToken() for
        // coupon-built discounts.
        couponDefinitionToken(discountLineItem.write_only_backing_details.discount.id)

        // This relies on scope having been set above. An item-scope coupon is restricted to the
        // one variation of its parent item, while cart-scope coupons keep AllItems.
        if (scope.atItemScope && parentItemSelectedVariationId != null) {
          matches(Matches.Items(listOf(parentItemSelectedVariationId)))
        }
      }

      // The override happens only when at least one variable value is present. In that case both
      // percentage and amount are replaced, so the proto's values do not survive alongside the
      // configuration.
      discountLineItem.configuration?.let { discountLineItemConfiguration ->
        if (discountLineItemConfiguration.variable_percentage != null ||
          discountLineItemConfiguration.variable_amount_money != null) {
          percentage(
            Numbers.parsePercentage(
              discountLineItemConfiguration.variable_percentage,
              null
            )
          )
          amount(discountLineItemConfiguration.variable_amount_money)
          // When both values are present the percentage phase wins, because it is tested first.
          when {
            discountLineItemConfiguration.variable_percentage != null ->
              phase(DISCOUNT_PERCENTAGE_PHASE)
            discountLineItemConfiguration.variable_amount_money != null ->
              phase(DISCOUNT_AMOUNT_PHASE)
          }
        }
      }
    }

    /** Only for use when constructing a Discount from a coupon. */
    internal constructor(
      coupon: Coupon,
      discountApplicationIdEnabled: Boolean
    ) {
      couponToken(coupon.coupon_id)
      couponDefinitionToken(coupon.couponDefinitionToken())
      coupon.reason?.let { couponReason(it) }

      // With the flag on, each coupon application gets the coupon id as its id. Otherwise every
      // coupon sharing a discount definition shares the same id.
      if (discountApplicationIdEnabled) id(coupon.coupon_id)
      else id(coupon.discount.id)

      name(coupon.discount.name)
      amount(Dineros.toMoney(coupon.discount.amount))
      maxAmount(Dineros.toMoney(coupon.discount.maximum_amount))
      // Coupons always start at CART scope, but an ITEM reward may still narrow the matches below.
      scope(Scope.CART)

      // A percentage selects the percentage phase even if the coupon also has an amount. For
      // example, 10% capped at a maximum amount gets DISCOUNT_PERCENTAGE_PHASE.
      if (coupon.discount.percentage != null) {
        percentage(Percentage.fromString(coupon.discount.percentage))
        phase(DISCOUNT_PERCENTAGE_PHASE)
      } else {
        phase(DISCOUNT_AMOUNT_PHASE)
      }
      eligibleItemCategoryAndVariationIds(coupon)

      // The coupon's discount proto backs this discount.
      discountProto = coupon.discount
    }

    /**
     * The catalog object is cast to the items Discount proto, and any other type throws
     * ClassCastException. The created time is the moment of construction.
     */
    internal constructor(catalogDiscount: CatalogDiscount) {
      createdAt(Date())
      fromDiscountProto(catalogDiscount.`object`() as DiscountProto)
      // A discount newly applied from the catalog gets its own line item id pair.
      idPair(IdPair(null, UUID.randomUUID().toString()))
    }

    /** Copies the fields of the given discount proto into this builder. */
    private fun fromDiscountProto(discountProto: DiscountProto) {
      // Assigning the proto here is what stops build() from synthesizing one.
      this.discountProto = discountProto
      // An absent percentage string gives a null percent, which makes the discount an amount
      // discount.
      val percent = this.discountProto.percentage?.let { Numbers.parsePercentage(it, null) }

      id(this.discountProto.id)
      if (this.discountProto.color != null) color(this.discountProto.color)
      if (this.discountProto.pin_required != null) pinRequired(this.discountProto.pin_required)
      // An unset discount_type keeps the builder's default type.
      this.discountProto.discount_type?.run {
        discountType(this)
      }
      // This is set even when null, and a COMP method also raises the priority.
      applicationMethod(this.discountProto.application_method)
      name(this.discountProto.name)
      amount(Dineros.toMoney(this.discountProto.amount))
      maxAmount(Dineros.toMoney(this.discountProto.maximum_amount))
      percentage(percent)
      // The phase follows the presence of the percentage string, so a proto with both a percentage
      // and an amount goes to the percentage phase.
      if (this.discountProto.percentage != null) {
        phase(DISCOUNT_PERCENTAGE_PHASE)
      } else {
        phase(DISCOUNT_AMOUNT_PHASE)
      }
      taxBasis(this.discountProto.modify_tax_basis)
    }

    fun pinRequired(pinRequired: Boolean): Builder {
      this.pinRequired = pinRequired
      return this
    }

    fun discountType(discountType: DiscountType): Builder {
      this.discountType = discountType
      return this
    }

    fun color(color: String): Builder {
      this.color = color
      return this
    }

    fun scope(scope: Scope) = this.apply { this.scope = scope }
    fun recalledFromTicket(recalledFromTicket: Boolean) = this.apply { this.recalledFromTicket = recalledFromTicket }

    /**
     * The inclusion type cannot change. Passing the current value returns this unchanged, and any
     * other value throws IllegalStateException.
     */
    override fun inclusionType(inclusionType: Fee.InclusionType): Builder {
      check(this.inclusionType == inclusionType) {
        "Cannot change Discount's inclusion type."
      }
      return this
    }

    fun applicationMethod(applicationMethod: com.squareup.api.items.Discount.ApplicationMethod?): Builder {
      this.applicationMethod = applicationMethod
      // Comped discounts take priority over other discounts.
      if (applicationMethod == COMP) {
        // A later call with a non-COMP method does not lower the priority again.
        priority(CalculationPriority.HIGH)
      }
      return this
    }

    fun matches(matches: Matches) = this.apply { this.matches = matches }

    fun couponToken(couponToken: String): Builder {
      this.couponToken = couponToken
      return this
    }

    fun couponDefinitionToken(token: String): Builder {
      this.couponDefinitionToken = token
      return this
    }

    fun couponReason(couponReason: Coupon.Reason): Builder {
      this.couponReason = couponReason
      return this
    }

    /** Only for use when constructing a Discount from a coupon. */
    private fun eligibleItemCategoryAndVariationIds(coupon: Coupon) = this.apply {
      // Only ITEM-scoped rewards narrow the matches; all other coupons keep AllItems.
      if (coupon.reward?.scope == com.squareup.protos.client.coupons.Scope.ITEM) {
        // Zero or several constraints throw IllegalStateException, as does a quantity other than 1
        // below.
        check(coupon.reward.item_constraint.size == 1) {
          "ITEM-scoped coupon reward must have exactly 1 item constraint."
        }
        val itemConstraint = coupon.reward.item_constraint[0]
        check(itemConstraint.quantity == 1) { "Item constraint quantity must be 1." }

        // The constraint's id list becomes either category ids or variation ids. Any other
        // constraint type throws.
        when (coupon.item_constraint_type) {
          ItemConstraintType.CATEGORY -> matches(Matches.Categories(itemConstraint.constraint_id))
          ItemConstraintType.VARIATION -> matches(Matches.Items(itemConstraint.constraint_id))
          else -> error("Unexpected item_constraint_type")
        }
      }
    }

    fun build(): Discount {
      // A discount needs at least one value, and one with neither throws IllegalStateException
      // here.
      check(percentage != null || amount != null) {
        "Discounts must have a percentage, fixed amount, or both"
      }
      // The proto is synthesized only when no constructor assigned one, so discounts from a proto
      // keep it unchanged and their catalogId follows that proto rather than the builder's id.
      if (!::discountProto.isInitialized) {
        discountProto = com.squareup.api.items.Discount.Builder()
          .id(id)
          .color(color)
          .name(name)
          .percentage(percentage?.toString())
          .amount(amount?.let { Dineros.toDinero(it) })
          .maximum_amount(maxAmount?.let { Dineros.toDinero(it) })
          .pin_required(pinRequired)
          .discount_type(discountType)
          .modify_tax_basis(taxBasis)
          .build()
      }

      return Discount(
        this, couponToken, couponDefinitionToken, couponReason, scope,
          matches, applicationMethod, recalledFromTicket, discountProto
      )
    }
  }
}
