/*
 * Pairs Connect v2 card brands with app card brands for ConnectCardBrandConverter. It lists nine
 * brands against fifteen in CardBrandMapping, so any Connect brand missing here converts to
 * UNKNOWN.
 */
package com.squareup.card

enum class ConnectV2CardBrandMapping(
  internal val connectV2CardBrand: com.squareup.protos.connect.v2.resources.Card.Brand,
  internal val cardBrand: shadow.com.squareup.Card.Brand
) {
  VISA(
      connectV2CardBrand = com.squareup.protos.connect.v2.resources.Card.Brand.VISA,
      cardBrand = shadow.com.squareup.Card.Brand.VISA
  ),
  AMEX(
      connectV2CardBrand = com.squareup.protos.connect.v2.resources.Card.Brand.AMERICAN_EXPRESS,
      cardBrand = shadow.com.squareup.Card.Brand.AMERICAN_EXPRESS
  ),
  /**
   * The spelling differs: MASTERCARD in Connect, MASTER_CARD in the app enum.
   */
  MASTERCARD(
      connectV2CardBrand = com.squareup.protos.connect.v2.resources.Card.Brand.MASTERCARD,
      cardBrand = shadow.com.squareup.Card.Brand.MASTER_CARD
  ),
  DISCOVER(
      connectV2CardBrand = com.squareup.protos.connect.v2.resources.Card.Brand.DISCOVER,
      cardBrand = shadow.com.squareup.Card.Brand.DISCOVER
  ),
  DISCOVER_DINERS(
      connectV2CardBrand = com.squareup.protos.connect.v2.resources.Card.Brand.DISCOVER_DINERS,
      cardBrand = shadow.com.squareup.Card.Brand.DISCOVER_DINERS
  ),
  JCB(
      connectV2CardBrand = com.squareup.protos.connect.v2.resources.Card.Brand.JCB,
      cardBrand = shadow.com.squareup.Card.Brand.JCB
  ),
  /**
   * Connect's CHINA_UNIONPAY corresponds to the app's UNION_PAY.
   */
  CHINA_UNION_PAY(
      connectV2CardBrand = com.squareup.protos.connect.v2.resources.Card.Brand.CHINA_UNIONPAY,
      cardBrand = shadow.com.squareup.Card.Brand.UNION_PAY
  ),
  /**
   * Connect's SQUARE_GIFT_CARD maps to the app's SQUARE_GIFT_CARD_V2 brand.
   */
  SQUARE_GIFT_CARD(
      connectV2CardBrand = com.squareup.protos.connect.v2.resources.Card.Brand.SQUARE_GIFT_CARD,
      cardBrand = shadow.com.squareup.Card.Brand.SQUARE_GIFT_CARD_V2
  ),
  /**
   * Connect's catch-all OTHER_BRAND maps to UNKNOWN, the same result a null or unmatched brand
   * gets.
   */
  OTHER_BRAND(
      connectV2CardBrand = com.squareup.protos.connect.v2.resources.Card.Brand.OTHER_BRAND,
      cardBrand = shadow.com.squareup.Card.Brand.UNKNOWN
  );
}
