/*
 * Wraps a surcharge line item proto as a calculation-engine surcharge, exposing its catalog id,
 * percentage or amount, phase and enabled taxes. Instances come from fromProto, which picks
 * AutoGratuity or CustomSurcharge by the catalog surcharge type. withoutTaxes and withReappliedTax
 * return new instances of the same subclass, rebuilt from an edited proto, and pass along one
 * shared disabledFees map, so a tax removed on one instance can be restored from a later one.
 * formattedName and disclosureText build localized display strings, and toSurchargeLineItem writes
 * computed totals back into a new proto.
 */
package com.squareup.checkout

import com.squareup.CountryCode
import com.squareup.CountryCode.AU
import com.squareup.CountryCode.GB
import com.squareup.calc.constants.CalculationPhase
import com.squareup.calc.constants.CalculationPhase.SURCHARGE_PHASE
import com.squareup.calc.constants.CalculationPhase.SURCHARGE_TOTAL_PHASE
import com.squareup.calc.order.Adjustment
import com.squareup.protos.client.bills.FeeLineItem
import com.squareup.protos.client.bills.SurchargeLineItem
import com.squareup.protos.common.Money
import com.squareup.sdk.reader.api.R
import com.squareup.util.Percentage
import com.squareup.util.Res
import java.math.BigDecimal
import com.squareup.api.items.CalculationPhase as CatalogCalculationPhase
import com.squareup.api.items.Surcharge as CatalogSurcharge

/**
 * disabledFees holds fee line items taken out by withoutTaxes, keyed by fee id; the same map
 * object is handed to every instance derived from this one.
 */
sealed class Surcharge(
  protected val surchargeProto: SurchargeLineItem,
  private val disabledFees: MutableMap<String, FeeLineItem>
) : com.squareup.calc.order.Surcharge {
  private val catalogSurcharge: CatalogSurcharge
    get() = surchargeProto.backing_details.surcharge
  private val percentageString: String? get() = catalogSurcharge.percentage

  override fun id(): String = catalogSurcharge.id
  /**
   * Null when the catalog surcharge has no percentage string; otherwise the string is parsed into
   * a rate.
   */
  override fun percentage(): BigDecimal? = percentageString?.let {
    Percentage.fromString(it).bigDecimalRate()
  }
  override fun amount(): Long? = catalogSurcharge.amount?.cents

  /**
   * Only the two surcharge phases are mapped; any other catalog phase makes this throw
   * IllegalStateException.
   */
  override fun phase(): CalculationPhase = when (catalogSurcharge.calculation_phase) {
    CatalogCalculationPhase.SURCHARGE_PHASE -> CalculationPhase.SURCHARGE_PHASE
    CatalogCalculationPhase.SURCHARGE_TOTAL_PHASE -> CalculationPhase.SURCHARGE_TOTAL_PHASE
    else -> throw IllegalStateException(
        "Unsupported calculation phase from com.squareup.api.items.Surcharge: ${catalogSurcharge.calculation_phase}"
    )
  }

  /**
   * Fees whose backing fee is disabled are left out; keys are fee ids and values are Tax
   * adjustments built from each fee line item.
   */
  override fun appliedTaxes(): MutableMap<String, out Adjustment> =
    surchargeProto.fee
        .filter { it.write_only_backing_details.fee.enabled }
        .associate { it.write_only_backing_details.fee.id to Tax.Builder.from(it).build() }
        .toMutableMap()

  /**
   * Returns a new instance of [Surcharge] with the given taxes removed.
   */
  fun withoutTaxes(removedTaxIds: Set<String>): Surcharge {
    // Example: fees A, B, C with removedTaxIds {B} give a proto with A and C, and B is stored in
    // disabledFees. Ids that match no fee are ignored. The shared map is changed in place, so this
    // instance sees the change as well.
    val filteredFees = mutableListOf<FeeLineItem>()
    surchargeProto.fee
        .forEach { fee ->
          val feeId = fee.write_only_backing_details.fee.id
          if (feeId in removedTaxIds) {
            disabledFees[feeId] = fee
          } else {
            filteredFees += fee
          }
        }
    val updatedSurchargeProto = surchargeProto.newBuilder().fee(filteredFees).build()
    // The sealed class makes this when exhaustive, so the result keeps the receiver's subclass.
    return when (this) {
      is AutoGratuity -> AutoGratuity(updatedSurchargeProto, disabledFees)
      is CustomSurcharge -> CustomSurcharge(updatedSurchargeProto, disabledFees)
    }
  }

  fun withReappliedTax(removedTaxId: String): Surcharge {
    // Throws IllegalStateException if the id was never removed or has already been reapplied,
    // since remove returns null in both cases.
    val feeToReapply =
      disabledFees.remove(removedTaxId) ?: error(
          "Tax id: $removedTaxId is not found in disabled fees: $disabledFees."
      )
    // The restored fee is appended at the end, so the fee order can differ from before it was
    // removed.
    val updatedSurcharge =
      surchargeProto.newBuilder()
          .fee(surchargeProto.fee + feeToReapply)
          .build()
    return when (this) {
      is AutoGratuity -> AutoGratuity(updatedSurcharge, disabledFees)
      is CustomSurcharge -> CustomSurcharge(updatedSurcharge, disabledFees)
    }
  }

  /**
   * Read once at construction; toSurchargeLineItem returns a new proto and does not change this
   * value.
   */
  val historicalAmount: Money = surchargeProto.amounts.applied_money

  val isTaxable: Boolean = catalogSurcharge.taxable

  fun formattedName(
    res: Res,
    isCustomerFacing: Boolean,
    countryCode: CountryCode
  ): String {
    // GB and AU use one service-charge phrase whatever isCustomerFacing is; other countries choose
    // the phrase by isCustomerFacing.
    return when (this) {
      is AutoGratuity -> when (countryCode) {
        GB, AU -> res.phrase(R.string.service_charge_name)
            .put("percent", percentageString)
            .format()
            .toString()
        else -> res.phrase(
            if (isCustomerFacing) R.string.auto_gratuity_name_customer_facing
            else R.string.auto_gratuity_name_merchant_facing
        )
            .put("percent", percentageString)
            .format()
            .toString()
      }
      is CustomSurcharge ->
        if (percentageString != null) {
          // A percentage surcharge shows both its name and percent; one without a percentage
          // string shows only the name.
          res.phrase(R.string.custom_surcharge_percentage)
              .put("surcharge_name", surchargeProto.backing_details.surcharge.name)
              .put("percent", percentageString)
              .format()
              .toString()
        } else {
          res.phrase(R.string.custom_surcharge_amount)
              .put("surcharge_name", surchargeProto.backing_details.surcharge.name)
              .format()
              .toString()
        }
    }
  }

  fun disclosureText(
    res: Res,
    seatCount: Int,
    countryCode: CountryCode
  ): String? {
    // Only an AutoGratuity whose seatCount reaches minimumSeatCount gets text. Example: a minimum
    // of 6 with 4 seats gives null, while 6 seats gives the disclosure.
    return when (this) {
      is AutoGratuity -> if (seatCount >= minimumSeatCount) {
        when (countryCode) {
          GB, AU -> res.phrase(R.string.service_charge_disclosure)
              .put("percent", percentageString)
              .put("number", minimumSeatCount)
              .format()
              .toString()
          else -> res.phrase(R.string.auto_gratuity_disclosure)
              .put("percent", percentageString)
              .put("number", minimumSeatCount)
              .format()
              .toString()
        }
      } else null
      is CustomSurcharge -> null
    }
  }

  fun toSurchargeLineItem(
    totalAmount: Money,
    taxAmountById: Map<String, Money>
  ): SurchargeLineItem {
    // The builder's amounts are replaced by a new Amounts holding only applied_money set to
    // totalAmount.
    val updatedSurcharge = surchargeProto.newBuilder()
        .amounts(
            SurchargeLineItem.Amounts.Builder()
                .applied_money(totalAmount)
                .build()
        )
    // Each remaining fee gets its applied money from taxAmountById by fee id; an id missing from
    // the map yields null. Fees held in disabledFees are not written.
    val updatedFees = surchargeProto.fee
        .map { fee ->
          fee.newBuilder()
              .amounts(
                  FeeLineItem.Amounts.Builder()
                      .applied_money(taxAmountById[fee.write_only_backing_details.fee.id])
                      .build()
              )
              .build()
        }

    return updatedSurcharge.fee(updatedFees).build()
  }

  class CustomSurcharge internal constructor(
    surchargeLineItem: SurchargeLineItem,
    disabledFees: MutableMap<String, FeeLineItem> = mutableMapOf()
  ) : Surcharge(surchargeLineItem, disabledFees)

  class AutoGratuity internal constructor(
    surchargeLineItem: SurchargeLineItem,
    disabledFees: MutableMap<String, FeeLineItem> = mutableMapOf()
  ) : Surcharge(surchargeLineItem, disabledFees) {
    /**
     * Falls back to 0 when the catalog surcharge has no auto_gratuity details, so any non-negative
     * seat count then passes the disclosure check.
     */
    val minimumSeatCount: Int
      get() = if (surchargeProto.backing_details.surcharge?.auto_gratuity != null) {
        surchargeProto.backing_details.surcharge.auto_gratuity.minimum_seat_count
      } else {
        0
      }
  }

  companion object {
    @JvmStatic fun fromProto(surchargeProto: SurchargeLineItem): Surcharge {
      // Every type other than AUTO_GRATUITY becomes a CustomSurcharge.
      return if (surchargeProto.backing_details.surcharge.type == CatalogSurcharge.Type.AUTO_GRATUITY) {
        AutoGratuity(surchargeProto)
      } else {
        CustomSurcharge(surchargeProto)
      }
    }

    @JvmStatic fun fromProto(surchargeProtos: List<SurchargeLineItem>): Map<String, Surcharge> {
      // Items with write_only_deleted set to true are dropped; a null flag counts as not deleted.
      // When two items share an id, associateBy keeps the later one.
      val surcharges = surchargeProtos
          .filter { it.write_only_deleted != true }
          .map { fromProto(it) }
      return surcharges.associateBy { it.id() }
    }

    @JvmStatic fun withPhase(
      surcharges: List<Surcharge>,
      phase: CalculationPhase
    ): List<Surcharge> {
      // Any other phase throws IllegalArgumentException before filtering.
      require(phase in setOf(SURCHARGE_PHASE, SURCHARGE_TOTAL_PHASE)) {
        "$phase was not one of the supported calculation phases."
      }
      return surcharges.filter { it.phase() == phase }
    }

    @JvmStatic fun getAutoGratuity(surcharges: List<Surcharge>): AutoGratuity? {
      // Returns the first AutoGratuity in list order, or null when there is none.
      return surcharges.filterIsInstance(AutoGratuity::class.java).firstOrNull()
    }
  }
}
