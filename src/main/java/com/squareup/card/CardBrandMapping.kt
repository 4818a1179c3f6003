/*
 * Pairs each app card brand with its bills-proto brand, so conversions in both directions search
 * this one table and agree with each other.
 */
package com.squareup.card

import com.squareup.protos.client.bills.CardTender
import shadow.com.squareup.Card.Brand as CardBrand

enum class CardBrandMapping(
  internal val cardBrand: CardBrand,
  internal val billsBrand: CardTender.Card.Brand
) {
  VISA(CardBrand.VISA, CardTender.Card.Brand.VISA),
  AMEX(CardBrand.AMERICAN_EXPRESS, CardTender.Card.Brand.AMERICAN_EXPRESS),
  MASTERCARD(CardBrand.MASTER_CARD, CardTender.Card.Brand.MASTERCARD),
  ALIPAY(CardBrand.ALIPAY, CardTender.Card.Brand.ALIPAY),
  CASH_APP(CardBrand.CASH_APP, CardTender.Card.Brand.CASH_APP),
  DISCOVER(CardBrand.DISCOVER, CardTender.Card.Brand.DISCOVER),
  DISCOVER_DINERS(CardBrand.DISCOVER_DINERS, CardTender.Card.Brand.DISCOVER_DINERS),
  JCB(CardBrand.JCB, CardTender.Card.Brand.JCB),
  /**
   * Names differ here: UNION_PAY on the app side is CHINA_UNIONPAY in the bills proto.
   */
  UNION_PAY(CardBrand.UNION_PAY, CardTender.Card.Brand.CHINA_UNIONPAY),
  SQUARE_GIFT_CARD_V2(CardBrand.SQUARE_GIFT_CARD_V2, CardTender.Card.Brand.SQUARE_GIFT_CARD_V2),
  INTERAC(CardBrand.INTERAC, CardTender.Card.Brand.INTERAC),
  SQUARE_CAPITAL_CARD(CardBrand.SQUARE_CAPITAL_CARD, CardTender.Card.Brand.SQUARE_CAPITAL_CARD),
  EFTPOS(CardBrand.EFTPOS, CardTender.Card.Brand.EFTPOS),
  FELICA(CardBrand.FELICA, CardTender.Card.Brand.FELICA),
  /**
   * This pair is also what the converters return when a brand has no entry, so UNKNOWN round-trips
   * unchanged.
   */
  UNKNOWN(CardBrand.UNKNOWN, CardTender.Card.Brand.UNKNOWN_BRAND);
}
