package com.squareup.checkout

import com.squareup.api.items.Fee
import com.squareup.protos.client.IdPair
import com.squareup.protos.client.bills.FeeLineItem
import com.squareup.protos.common.Money
import com.squareup.server.payment.value.ItemizedAdjustment
import com.squareup.shared.catalog.models.CatalogTax
import com.squareup.util.Percentage
import java.util.Locale
import java.util.UUID

/**
 * A tax on the cart, backed by the catalog [Fee] it was made from. An inclusive tax is part of the
 * price it applies to; an additive one comes on top of it.
 */
class Tax private constructor(
  builder: Builder,
  private val feeProto: Fee
) : Adjustment(builder) {

  /** Whether the tax applies to custom amount items, as its catalog fee says. */
  val appliesToCustomAmounts: Boolean =
    feeProto.applies_to_custom_amounts ?: Fee.DEFAULT_APPLIES_TO_CUSTOM_AMOUNTS

  override fun asRequestAdjustment(
    collected: Money,
    childAdjustments: List<ItemizedAdjustment>?
  ): com.squareup.server.payment.value.Adjustment {
    // The adjustment type is the fee's own (TAX), named as the catalog names it; a missing phase
    // is sent as 0.
    return com.squareup.server.payment.value.Adjustment(
      id,
      (feeProto.adjustment_type ?: Fee.AdjustmentType.TAX).name.lowercase(Locale.US),
      feeProto.fee_type_id,
      collected,
      phase?.value ?: 0,
      inclusionType,
      name,
      percentage,
      amount,
      childAdjustments,
      null
    )
  }

  /**
   * This tax as a fee line item: its catalog fee and id pair, the amount it [applied], the amount
   * it was [appliedTo] and the itemizations' total after it was applied.
   */
  fun buildFeeLineItem(
    applied: Money,
    appliedTo: Money,
    afterApplicationItemizationsTotal: Money
  ): FeeLineItem = FeeLineItem.Builder()
    .fee_line_item_id_pair(idPair)
    .amounts(
      FeeLineItem.Amounts.Builder()
        .applied_money(applied)
        .applied_to_money(appliedTo)
        .after_application_itemizations_total_money(afterApplicationItemizationsTotal)
        .build()
    )
    .write_only_backing_details(FeeLineItem.BackingDetails.Builder().fee(feeProto).build())
    .build()

  class Builder private constructor(private val feeProto: Fee) : Adjustment.Builder<Builder>() {

    fun build(): Tax = Tax(this, feeProto)

    companion object {
      /** A tax from a fee line item: its catalog fee, and its line item id pair. */
      @JvmStatic fun from(feeLineItem: FeeLineItem): Builder {
        val fee = feeLineItem.write_only_backing_details.fee
        return Builder(fee)
          .id(fee.id)
          .idPair(feeLineItem.fee_line_item_id_pair)
          .name(fee.name)
          .percentage(fee.percentage?.let { Percentage.fromString(it) })
          .phase(fee.calculation_phase)
          .inclusionType(fee.inclusion_type ?: Fee.InclusionType.ADDITIVE)
          .enabled(fee.enabled ?: true)
      }

      /** A tax from a catalog tax, for a cart item it is newly applied to: a new line item id pair. */
      @JvmStatic fun from(catalogTax: CatalogTax): Builder {
        return Builder(catalogTax.`object`())
          .id(catalogTax.id)
          .idPair(IdPair(null, UUID.randomUUID().toString()))
          .name(catalogTax.name)
          .percentage(catalogTax.percentage?.let { Percentage.fromString(it) })
          .phase(catalogTax.calculationPhase)
          .inclusionType(catalogTax.inclusionType)
          .enabled(catalogTax.isEnabled)
      }
    }
  }
}
