/*
 * Keeps one table that links each card brand across three enums: the bills proto brand, Card.Brand
 * and the transaction history CardBrand. The functions in CardBrandMappingKt convert a brand by
 * searching these entries in declaration order and taking the first match.
 */
package com.squareup.transactionhistory.mappings

import com.squareup.protos.client.bills.CardTender
import com.squareup.transactionhistory.CardBrand
import shadow.com.squareup.Card

/**
 * Defines the known [CardBrands][CardBrand] and provides the means for
 * mapping them to various representations, depending on what's available.
 */
internal enum class CardBrandMapping(
  /** The [CardBrand] representation in the bills proto */
  internal val protoCardBrand: CardTender.Card.Brand,
  /** The [CardBrand] representation as a [Card.Brand] */
  internal val billsCardBrand: Card.Brand,
  /** The [CardBrand] representation in transaction history */
  internal val transactionHistoryCardBrand: CardBrand
) {
  /**
   * This entry is declared first, so a lookup by Card.Brand.UNKNOWN finds it before EBT, which
   * uses the same value, and returns CardBrand.UNKNOWN.
   */
  UNKNOWN(
      CardTender.Card.Brand.UNKNOWN_BRAND,
      Card.Brand.UNKNOWN,
      CardBrand.UNKNOWN
  ),

  VISA(
      CardTender.Card.Brand.VISA,
      Card.Brand.VISA,
      CardBrand.VISA
  ),

  /**
   * Card.Brand spells this brand MASTER_CARD, so the link between the enums comes from this entry
   * and not from matching names.
   */
  MASTERCARD(
      CardTender.Card.Brand.MASTERCARD,
      Card.Brand.MASTER_CARD,
      CardBrand.MASTERCARD
  ),

  AMERICAN_EXPRESS(
      CardTender.Card.Brand.AMERICAN_EXPRESS,
      Card.Brand.AMERICAN_EXPRESS,
      CardBrand.AMERICAN_EXPRESS
  ),

  DISCOVER(
      CardTender.Card.Brand.DISCOVER,
      Card.Brand.DISCOVER,
      CardBrand.DISCOVER
  ),

  DISCOVER_DINERS(
      CardTender.Card.Brand.DISCOVER_DINERS,
      Card.Brand.DISCOVER_DINERS,
      CardBrand.DISCOVER_DINERS
  ),

  JCB(
      CardTender.Card.Brand.JCB,
      Card.Brand.JCB,
      CardBrand.JCB
  ),

  /**
   * Card.Brand calls this brand UNION_PAY, while the other two enums use CHINA_UNIONPAY.
   */
  CHINA_UNION_PAY(
      CardTender.Card.Brand.CHINA_UNIONPAY,
      Card.Brand.UNION_PAY,
      CardBrand.CHINA_UNIONPAY
  ),

  SQUARE_GIFT_CARD_V2(
      CardTender.Card.Brand.SQUARE_GIFT_CARD_V2,
      Card.Brand.SQUARE_GIFT_CARD_V2,
      CardBrand.SQUARE_GIFT_CARD_V2
  ),

  INTERAC(
      CardTender.Card.Brand.INTERAC,
      Card.Brand.INTERAC,
      CardBrand.INTERAC
  ),

  SQUARE_CAPITAL_CARD(
      CardTender.Card.Brand.SQUARE_CAPITAL_CARD,
      Card.Brand.SQUARE_CAPITAL_CARD,
      CardBrand.SQUARE_CAPITAL_CARD
  ),

  EFTPOS(
      CardTender.Card.Brand.EFTPOS,
      Card.Brand.EFTPOS,
      CardBrand.EFTPOS
  ),

  FELICA(
      CardTender.Card.Brand.FELICA,
      Card.Brand.FELICA,
      CardBrand.FELICA
  ),

  ALIPAY(
      CardTender.Card.Brand.ALIPAY,
      Card.Brand.ALIPAY,
      CardBrand.ALIPAY
  ),

  CASH_APP(
      CardTender.Card.Brand.CASH_APP,
      Card.Brand.CASH_APP,
      CardBrand.CASH_APP
  ),

  /**
   * Card.Brand has no EBT value, so this entry uses UNKNOWN. As a result, converting from
   * Card.Brand never yields CardBrand.EBT.
   */
  EBT(
      CardTender.Card.Brand.EBT,
      Card.Brand.UNKNOWN,
      CardBrand.EBT
  );
}
