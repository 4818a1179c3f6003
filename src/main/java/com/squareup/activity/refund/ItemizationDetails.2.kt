package com.squareup.activity.refund

import com.squareup.protos.client.bills.CardTender
import com.squareup.protos.client.bills.GetResidualBillResponse
import com.squareup.sdk.reader.api.R
import com.squareup.text.CardBrandResources
import com.squareup.util.Res
import shadow.com.squareup.Card

/**
 * Return a friendly name for the tender.  Use last 4 if it's a card.
 */
internal fun tipName(
  residualTender: GetResidualBillResponse.ResidualTender,
  res: Res
): String {
  // Only a card tender gets the card phrase; any other tender falls back to the plain tip label.
  val tender = residualTender.tender
  val method = tender.method

  val tipName = if (method.card_tender != null) {
    val card = method.card_tender.card
    val tipForCard = res.phrase(R.string.tip_for_card)
    // Brands mapped to UNKNOWN still get a short name through CardBrandResources.
    val brand = res.getString(CardBrandResources.forBrand(brandForProto(card.brand)).shortBrandNameId)
    tipForCard.put("card_brand", brand).put("last_four", card.pan_suffix).format()
  } else {
    res.getString(R.string.tip)
  }

  return tipName.toString()
}

/**
 * Exhaustive mapping, so a new proto brand won't compile until it is mapped here. FELICA,
 * SQUARE_CAPITAL_CARD and EBT have no matching Card.Brand and map to UNKNOWN.
 */
fun brandForProto(protoBrand: CardTender.Card.Brand): Card.Brand {
  return when (protoBrand) {
    CardTender.Card.Brand.ALIPAY -> Card.Brand.ALIPAY
    CardTender.Card.Brand.AMERICAN_EXPRESS -> Card.Brand.AMERICAN_EXPRESS
    CardTender.Card.Brand.CASH_APP -> Card.Brand.CASH_APP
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
