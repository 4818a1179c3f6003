package com.squareup.text

import androidx.annotation.StringRes
import com.squareup.sdk.reader.api.R
import shadow.com.squareup.Card

/** The resources that show a card brand. */
enum class CardBrandResources(@StringRes val brandNameId: Int) {
  VISA(R.string.card_brand_visa),
  MASTER_CARD(R.string.card_brand_mastercard),
  AMERICAN_EXPRESS(R.string.card_brand_amex),
  DISCOVER(R.string.card_brand_discover),
  DISCOVER_DINERS(R.string.card_brand_diners),
  JCB(R.string.card_brand_jcb),
  UNION_PAY(R.string.card_brand_union_pay),
  GIFT_CARD(R.string.card_brand_gift_card),
  INTERAC(R.string.card_brand_interac),
  CAPITAL_CARD(R.string.card_brand_capital_card),
  EFTPOS(R.string.card_brand_eftpos),
  FELICA(R.string.card_brand_felica),
  CASH_APP(R.string.card_brand_cash_app),
  ALIPAY(R.string.card_brand_alipay),
  EBT(R.string.card_brand_ebt),
  UNKNOWN(R.string.card_brand_unknown);

  /**
   * The brand's name where space is short; the tree gives no shorter names, so the brand name.
   * A field, as the Java screens read it.
   */
  @JvmField @StringRes val shortBrandNameId: Int = brandNameId

  /** The brand's name on the buyer's screens; the tree gives no other names, so the brand name. */
  @JvmField @StringRes val buyerBrandNameId: Int = brandNameId

  /** The brand's card in words where no digits are known (a search by card); the brand name. */
  @JvmField @StringRes val buyerCardPhrase: Int = brandNameId

  companion object {
    @JvmStatic
    fun forBrand(brand: Card.Brand): CardBrandResources = when (brand) {
      Card.Brand.VISA -> VISA
      Card.Brand.MASTER_CARD -> MASTER_CARD
      Card.Brand.AMERICAN_EXPRESS -> AMERICAN_EXPRESS
      Card.Brand.DISCOVER -> DISCOVER
      Card.Brand.DISCOVER_DINERS -> DISCOVER_DINERS
      Card.Brand.JCB -> JCB
      Card.Brand.UNION_PAY -> UNION_PAY
      Card.Brand.SQUARE_GIFT_CARD_V2 -> GIFT_CARD
      Card.Brand.INTERAC -> INTERAC
      Card.Brand.SQUARE_CAPITAL_CARD -> CAPITAL_CARD
      Card.Brand.EFTPOS -> EFTPOS
      Card.Brand.FELICA -> FELICA
      Card.Brand.CASH_APP -> CASH_APP
      Card.Brand.ALIPAY -> ALIPAY
      Card.Brand.EBT -> EBT
      Card.Brand.UNKNOWN -> UNKNOWN
    }
  }
}
