/*
 * Turns the itemizations and tips of a residual bill into lists of ItemizationDetails entries.
 * Refundable entries carry positive money, and refunded entries carry negated money. The two
 * itemization factories each work out a unit price and a capped quantity, then hand off to
 * detailsWithMoneyPerItem. That method makes one entry per item, or a single entry for unit-priced
 * items. The tip factories label their entry with tipName, which maps the card brand through
 * brandForProto. Every factory returns an empty list when there is nothing to show.
 */
package com.squareup.activity.refund

import com.squareup.activity.ui.createBillHistoryItemizationSubtitle
import com.squareup.money.MoneyMath
import com.squareup.money.MoneyMath.isPositive
import com.squareup.protos.client.IdPair
import com.squareup.protos.client.bills.CardTender
import com.squareup.protos.client.bills.GetResidualBillResponse
import com.squareup.protos.client.bills.GetResidualBillResponse.ResidualItemization
import com.squareup.protos.client.bills.GetResidualBillResponse.ResidualTender
import com.squareup.protos.client.bills.GetResidualBillResponse.ResidualTip
import com.squareup.protos.client.bills.Itemization
import com.squareup.protos.common.Money
import com.squareup.quantity.isUnitPriced
import com.squareup.quantity.PerUnitFormatter
import com.squareup.sdk.reader.api.R
import com.squareup.text.CardBrandResources
import com.squareup.util.Res
import java.math.BigDecimal
import java.math.BigDecimal.ONE
import java.math.BigDecimal.ZERO
import java.math.RoundingMode
import java.util.Arrays
import shadow.com.squareup.Card

/**
 * Model built from the itemizations and tips of a residual bill.
 */
data class ItemizationDetails(
  val name: String,
  val totalMoney: Money,
  val note: String = "",
  val sourceBillServerToken: String? = null,
  val sourceItemizationTokenPair: IdPair? = null,
  val sourceTipTenderToken: String? = null,
  val merchantCatalogToken: String? = null,
  val cogsId: String? = null,
  val ordinal: Int = 0,
  val isInventoryTracked: Boolean = false,
  val quantity: BigDecimal = ZERO
) {
  /**
   * Factories set either the itemization token pair or the tip tender token, never both, so
   * isItemization and isTip never both hold for their output.
   */
  val isItemization get() = sourceItemizationTokenPair != null
  val isTip get() = sourceTipTenderToken != null

  companion object {
    /**
     * Sets neither source token, so both isItemization and isTip are false for the result.
     */
    @JvmStatic fun of(
      name: String,
      amount: Money
    ) = ItemizationDetails(name = name, totalMoney = amount)

    /**
     * Builds a refundable itemization based on the information on a [ResidualItemization].
     */
    @JvmStatic fun ofRefundableItemization(
      residualItemization: ResidualItemization,
      maxRefundableQuantity: BigDecimal,
      roundingMode: RoundingMode,
      res: Res,
      perUnitFormatter: PerUnitFormatter
    ): List<ItemizationDetails> {
      val itemizationQuantity = BigDecimal(residualItemization.itemization.quantity)
      // The quantity is capped by both the caller's maximum and what remains on the itemization.
      // For example, a maximum of 5 with 3 remaining gives 3. A zero or negative result yields no
      // entries.
      val refundableQuantity = maxRefundableQuantity.min(itemizationQuantity)
      if (refundableQuantity <= ZERO) return emptyList()

      // A unit-priced itemization becomes one entry holding its whole total. Otherwise the total
      // is divided by the itemization quantity with roundingMode to get the money for each
      // per-item entry.
      val unitPrice = if (residualItemization.itemization.isUnitPriced()) {
        residualItemization.itemization.amounts.total_money
      } else {
        MoneyMath.divide(
          residualItemization.itemization.amounts.total_money,
          itemizationQuantity,
          roundingMode
        )
      }
      return detailsWithMoneyPerItem(
          residualItemization,
          unitPrice,
          refundableQuantity,
          res,
          perUnitFormatter
      )
    }

    /**
     * Builds a refunded itemization based on the information on a [ResidualItemization] and the
     * [Itemization] that was refunded.
     */
    @JvmStatic fun ofRefundedItemization(
      residualItemization: ResidualItemization,
      sourceItemization: Itemization,
      maxRefundedQuantity: BigDecimal,
      roundingMode: RoundingMode,
      res: Res,
      perUnitFormatter: PerUnitFormatter
    ): List<ItemizationDetails> {
      val sourceItemizationQuantity = BigDecimal(residualItemization.source_itemization_quantity)
      // The quantity already refunded is the source quantity minus what remains. For example, a
      // source quantity of 5 with 2 remaining gives 3, which is then capped by
      // maxRefundedQuantity.
      val availableToRefund = sourceItemizationQuantity -
        BigDecimal(residualItemization.itemization.quantity)
      val refundedQuantity = maxRefundedQuantity.min(availableToRefund)
      if (refundedQuantity <= ZERO) return emptyList()

      // The price comes from the refunded sourceItemization, not the residual one. It is negated
      // so that refunded entries carry negative money.
      val unitPrice = if (residualItemization.itemization.isUnitPriced()) {
        MoneyMath.negate(sourceItemization.amounts.total_money)
      } else {
        MoneyMath.negate(
          MoneyMath.divide(
              sourceItemization.amounts.total_money,
              BigDecimal(sourceItemization.quantity),
              roundingMode
          )
        )
      }
      return detailsWithMoneyPerItem(
          residualItemization,
          unitPrice,
          refundedQuantity,
          res,
          perUnitFormatter
      )
    }

    /**
     * Builds a refundable tip based on the information on a [ResidualTip]
     */
    @JvmStatic fun ofRefundableTip(
      residualTip: ResidualTip,
      residualTender: ResidualTender,
      res: Res
    ): List<ItemizationDetails> {
      // applied_money is the tip amount still left on the residual bill, so a zero or negative
      // value means there is nothing left to refund.
      return if (!isPositive(residualTip.residual_tip.amounts.applied_money)) {
        // The Tip has already been refunded.
        emptyList()
      } else {
        Arrays.asList(
            ItemizationDetails(
                name = tipName(residualTender, res),
                totalMoney = residualTip.residual_tip.amounts.applied_money,
                sourceBillServerToken = residualTip.source_bill_server_token,
                sourceTipTenderToken = residualTip.residual_tip.tender_server_token
            )
        )
      }
    }

    /**
     * Builds a refunded tip based on the information on a [ResidualTip]. Note that this will be
     * empty if the [ResidualTender] associated to the tip doesn't have a
     * [Tender.Amounts.tip_money].
     */
    @JvmStatic fun ofRefundedTip(
      residualTip: ResidualTip,
      residualTender: ResidualTender,
      res: Res
    ): List<ItemizationDetails> {
      // Both amounts must be present before subtracting. If either is missing, no refunded tip is
      // reported.
      if (residualTender.tender.amounts.tip_money == null || residualTip.residual_tip?.amounts?.applied_money == null) {
        return emptyList()
      }
      // The refunded part is the original tip minus the residual. For example, a tip of 5.00 with
      // 2.00 remaining gives 3.00, which is reported as -3.00. A fully unrefunded tip gives zero
      // and an empty list.
      val tipAmount = MoneyMath.subtract(
          residualTender.tender.amounts.tip_money,
          residualTip.residual_tip.amounts.applied_money
      )
      return if (!isPositive(tipAmount)) {
        emptyList()
      } else {
        Arrays.asList(
            ItemizationDetails(
                name = tipName(residualTender, res),
                totalMoney = MoneyMath.negate(tipAmount),
                sourceBillServerToken = residualTip.source_bill_server_token,
                sourceTipTenderToken = residualTip.residual_tip.tender_server_token
            )
        )
      }
    }

    /**
     * Builds entries that share a name, subtitle, source tokens and unitCost. Only ordinal and the
     * quantity of each entry vary.
     */
    private fun detailsWithMoneyPerItem(
      residualItemization: ResidualItemization,
      unitCost: Money,
      quantity: BigDecimal,
      res: Res,
      perUnitFormatter: PerUnitFormatter
    ): List<ItemizationDetails> {
      // Keeps the intValueExact call and the range below from seeing a non-positive quantity.
      if (quantity <= ZERO) return emptyList()
      // Falls back to the custom-amount string when the catalog item has no name.
      val itemName =
        residualItemization.itemization.read_only_display_details.item.name ?: res.getString(
            R.string.refund_custom_amount
        )
      val subtitle = createBillHistoryItemizationSubtitle(
          res,
          perUnitFormatter,
          residualItemization.itemization,
          quantity
      )
      // Safe calls make missing catalog data give a null value instead of throwing. The value is
      // stored as cogsId, while the merchantCatalogToken field keeps its null default.
      val merchantCatalogToken = residualItemization.itemization?.configuration?.selected_options
          ?.item_variation_details?.write_only_backing_details?.item_variation?.id
      // Unit-priced itemizations become a single entry; others one entry per item.
      val items = if (residualItemization.itemization.isUnitPriced()) {
        1
      } else {
        // intValueExact throws ArithmeticException when the quantity has a nonzero fraction or
        // exceeds Int, so non-unit-priced quantities must be whole. For example, a quantity of 3
        // yields three entries with ordinals 0, 1 and 2.
        quantity.intValueExact()
      }

      // The single unit-priced entry carries the full fractional quantity, such as 2.5. Per-item
      // entries each carry a quantity of one.
      val itemizationQty = when {
        residualItemization.itemization.isUnitPriced() -> quantity
        else -> ONE
      }
      return (0 until items).map { index ->
        ItemizationDetails(
            name = itemName,
            totalMoney = unitCost,
            note = subtitle,
            sourceBillServerToken = residualItemization.source_bill_server_token,
            sourceItemizationTokenPair = residualItemization.source_itemization_token_pair,
            cogsId = merchantCatalogToken,
            ordinal = index,
            quantity = itemizationQty
        )
      }
    }
  }
}

/**
 * Return a friendly name for the tender.  Use last 4 if it's a card.
 */
internal fun tipName(
  residualTender: GetResidualBillResponse.ResidualTender,
  res: Res
): String {
  val tender = residualTender.tender
  val method = tender.method

  // A card tender gives a phrase filled with the brand's short name and the card's pan suffix. Any
  // other tender gives the plain tip string.
  val tipName = if (method.card_tender != null) {
    val card = method.card_tender.card
    val tipForCard = res.phrase(R.string.tip_for_card)
    val brand = res.getString(CardBrandResources.forBrand(brandForProto(card.brand)).shortBrandNameId)
    tipForCard.put("card_brand", brand).put("last_four", card.pan_suffix).format()
  } else {
    res.getString(R.string.tip)
  }

  // Both branches are turned into a String here, whatever text type the phrase formatting returns.
  return tipName.toString()
}

/**
 * Brands with no matching Card.Brand, namely FELICA, SQUARE_CAPITAL_CARD, EBT and UNKNOWN_BRAND,
 * map to UNKNOWN. Because the when is an expression over the enum, adding a new proto brand needs
 * a new branch here.
 */
fun brandForProto(protoBrand: CardTender.Card.Brand): Card.Brand {
  return when (protoBrand) {
    CardTender.Card.Brand.ALIPAY -> Card.Brand.ALIPAY
    CardTender.Card.Brand.AMERICAN_EXPRESS -> Card.Brand.AMERICAN_EXPRESS
    CardTender.Card.Brand.CASH_APP -> Card.Brand.CASH_APP
    // The proto and Card enums use different names for this brand, so the mapping is not
    // name-for-name.
    CardTender.Card.Brand.CHINA_UNIONPAY -> Card.Brand.UNION_PAY
    CardTender.Card.Brand.DISCOVER -> Card.Brand.DISCOVER
    CardTender.Card.Brand.DISCOVER_DINERS -> Card.Brand.DISCOVER_DINERS
    CardTender.Card.Brand.EFTPOS -> Card.Brand.EFTPOS
    CardTender.Card.Brand.FELICA -> Card.Brand.UNKNOWN
    CardTender.Card.Brand.INTERAC -> Card.Brand.INTERAC
    CardTender.Card.Brand.JCB -> Card.Brand.JCB
    CardTender.Card.Brand.MASTERCARD -> Card.Brand.MASTER_CARD
    CardTender.Card.Brand.SQUARE_CAPITAL_CARD -> Card.Brand.UNKNOWN
    CardTender.Card.Brand.SQUARE_GIFT_CARD_V2 -> Card.Brand.SQUARE_GIFT_CARD_V2
    CardTender.Card.Brand.UNKNOWN_BRAND -> Card.Brand.UNKNOWN
    CardTender.Card.Brand.VISA -> Card.Brand.VISA
    CardTender.Card.Brand.EBT -> Card.Brand.UNKNOWN
  }
}
