package com.squareup.checkout

import com.squareup.api.items.CalculationPhase
import com.squareup.api.items.Fee
import com.squareup.calc.constants.CalculationPriority
import com.squareup.calc.constants.InclusionType
import com.squareup.protos.client.IdPair
import com.squareup.protos.client.ISO8601Date
import com.squareup.protos.common.Money
import com.squareup.server.payment.value.ItemizedAdjustment
import com.squareup.util.Percentage
import com.squareup.util.Times
import java.math.BigDecimal
import java.text.ParseException
import java.util.Date

/**
 * A discount or tax on the cart: a percentage or a fixed amount (capped by [maxAmount]), applied in
 * its catalog [phase] and, within that phase, by [priority]. Built from a [Builder]; immutable.
 */
abstract class Adjustment protected constructor(builder: Builder<*>) :
  com.squareup.calc.order.Adjustment {
  @JvmField val id: String = builder.id
  @JvmField val idPair: IdPair? = builder.idPair
  @JvmField val name: String? = builder.name
  @JvmField val percentage: Percentage? = builder.percentage
  /** The percentage as a rate (0.1 for 10%), or null for a fixed amount. */
  @JvmField val rate: BigDecimal? = builder.percentage?.bigDecimalRate()
  @JvmField val amount: Money? = builder.amount
  @JvmField val maxAmount: Money? = builder.maxAmount
  @JvmField val phase: CalculationPhase? = builder.phase
  @JvmField val priority: CalculationPriority = builder.priority
  @JvmField val inclusionType: Fee.InclusionType = builder.inclusionType
  /** Whether this adjustment changes the amount later taxes are computed on. */
  @JvmField val taxBasis: Boolean? = builder.taxBasis
  @JvmField val enabled: Boolean = builder.enabled
  @JvmField val createdAt: Date? = builder.createdAt

  override fun id(): String = id
  override fun percentage(): BigDecimal? = rate
  override fun amount(): Long? = amount?.amount
  override fun maxAmount(): Long? = maxAmount?.amount

  /** The catalog phase; without one, the percentage phase if it has a rate, else the amount one. */
  override fun phase(): com.squareup.calc.constants.CalculationPhase = when {
    phase != null -> com.squareup.calc.constants.CalculationPhase.valueOf(phase.name)
    rate != null -> com.squareup.calc.constants.CalculationPhase.DISCOUNT_PERCENTAGE_PHASE
    else -> com.squareup.calc.constants.CalculationPhase.DISCOUNT_AMOUNT_PHASE
  }

  override fun priority(): CalculationPriority = priority
  override fun inclusionType(): InclusionType =
    if (inclusionType == Fee.InclusionType.INCLUSIVE) InclusionType.INCLUSIVE else InclusionType.ADDITIVE
  override fun taxBasis(): Boolean = taxBasis != false
  override fun enabled(): Boolean = enabled

  /** True when a fixed amount applies once per unit of the item's quantity. */
  override fun amountAppliesPerItemQuantity(): Boolean = false

  /** This adjustment as sent with a payment, with the amount [collected] for it. */
  abstract fun asRequestAdjustment(
    collected: Money,
    childAdjustments: List<ItemizedAdjustment>?
  ): com.squareup.server.payment.value.Adjustment

  companion object {
    /** [adjustments] in the order a list shows them: by name, ignoring case, then by id. */
    @JvmStatic
    fun <K, T : Adjustment> sortToDisplayOrder(adjustments: Map<K, T>): Map<K, T> =
      adjustments.entries
          .sortedWith(compareBy<Map.Entry<K, T>, String>(String.CASE_INSENSITIVE_ORDER) {
            it.value.name.orEmpty()
          }.thenBy { it.value.id })
          .associateTo(LinkedHashMap()) { it.key to it.value }
  }

  @Suppress("UNCHECKED_CAST")
  abstract class Builder<T : Builder<T>> {
    var id: String = ""
      protected set
    var idPair: IdPair? = null
      protected set
    var name: String? = null
      protected set
    var percentage: Percentage? = null
      protected set
    var amount: Money? = null
      protected set
    var maxAmount: Money? = null
      protected set
    var phase: CalculationPhase? = null
      protected set
    var priority: CalculationPriority = CalculationPriority.NORMAL
      protected set
    var inclusionType: Fee.InclusionType = Fee.InclusionType.ADDITIVE
      protected set
    var taxBasis: Boolean? = null
      protected set
    var enabled: Boolean = true
      protected set
    var createdAt: Date? = null
      protected set

    fun id(id: String): T = apply { this.id = id } as T
    fun idPair(idPair: IdPair?): T = apply { this.idPair = idPair } as T
    fun name(name: String?): T = apply { this.name = name } as T
    fun percentage(percentage: Percentage?): T = apply { this.percentage = percentage } as T
    fun amount(amount: Money?): T = apply { this.amount = amount } as T
    fun maxAmount(maxAmount: Money?): T = apply { this.maxAmount = maxAmount } as T
    fun phase(phase: CalculationPhase?): T = apply { this.phase = phase } as T
    fun priority(priority: CalculationPriority): T = apply { this.priority = priority } as T
    open fun inclusionType(inclusionType: Fee.InclusionType): T =
      apply { this.inclusionType = inclusionType } as T
    fun taxBasis(taxBasis: Boolean?): T = apply { this.taxBasis = taxBasis } as T
    fun enabled(enabled: Boolean): T = apply { this.enabled = enabled } as T
    fun createdAt(createdAt: Date?): T = apply { this.createdAt = createdAt } as T

    /** Sets [createdAt] from an ISO 8601 stamp; a missing or unreadable stamp leaves it unset. */
    fun tryParseCreateAt(createdAt: ISO8601Date?): T {
      val dateString = createdAt?.date_string ?: return this as T
      try {
        this.createdAt = Times.parseIso8601Date(dateString)
      } catch (e: ParseException) {
        this.createdAt = null
      }
      return this as T
    }
  }
}
