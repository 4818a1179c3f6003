package com.squareup.activity.refund

import com.squareup.billhistory.model.BillHistory
import com.squareup.billhistory.model.CreditCardTenderHistory
import com.squareup.billhistory.model.TenderHistory
import com.squareup.glyph.GlyphTypeface
import com.squareup.money.MaxMoneyScrubber
import com.squareup.money.MoneyMath
import com.squareup.payment.SwedishRounding
import com.squareup.protos.client.bills.CardData
import com.squareup.protos.client.bills.CardTender
import com.squareup.protos.client.bills.GetResidualBillResponse
import com.squareup.protos.client.bills.Tender
import com.squareup.protos.common.Money
import com.squareup.util.Res
import kotlin.jvm.JvmStatic
import shadow.okio.ByteString

/**
 * Details about a particular original tender and
 * whether the UI should allow users to specify refund amounts for each tender.
 */
data class TenderDetails(
  /** Identifies a particular tender. */
  val sourceTenderToken: String,

  // Glyph that shows a tender type icon
  val glyph: GlyphTypeface.Glyph,

  // Tender name
  val name: CharSequence,

  val type: TenderHistory.Type,

  /** The max that can be refunded towards this tender. */
  val residualRefundableMoney: Money,

  /** The amount to refund towards this tender. */
  val refundMoney: Money,

  val editable: Boolean,

  // Card info:
  val cardBrand: String,
  val felicaBrand: CardTender.Card.FelicaBrand,
  val cardLastFour: String,
  val cardEntryMethod: CardTender.Card.EntryMethod,
  val cardReaderType: CardData.ReaderType,
  val cardAuthorizationData: ByteString,
  val accountType: CardTender.AccountType?,
  private val cardAuthorizationRequired: Boolean,
  /** True while the refund amount of this tender cannot be edited (a split the app won't make). */
  val isRefundDisabled: Boolean = false
) {
  /**
   * The maximum amount that can be refunded to this tender
   * after issuing the [refundMoney] refund.
   */
  val residualAfterThisRefund: Money =
    MoneyMath.subtract(residualRefundableMoney, refundMoney)

  /** Changes the amount that will be refunded. */
  fun copyWithRefundAmount(refundMoney: Money) =
    copy(refundMoney = refundMoney)

  /**
   * Replaces only the reader type and authorization bytes; every other field is kept.
   */
  fun copyWithCardData(
    readerType: CardData.ReaderType,
    cardData: ByteString
  ) = copy(cardReaderType = readerType, cardAuthorizationData = cardData)

  fun copyClearingCardData() = copy(cardAuthorizationData = ByteString.EMPTY)

  fun hasCardAuthorizationData() = cardAuthorizationData != ByteString.EMPTY

  fun requiresCardAuthorization(): Boolean {
    // True only while authorization is needed and no card data is held; clearing the data makes it
    // true again.
    return cardAuthorizationRequired && !hasCardAuthorizationData()
  }

  companion object {
    @JvmStatic
    fun of(
      residualTender: GetResidualBillResponse.ResidualTender,
      sourceBillHistory: BillHistory,
      res: Res,
      editable: Boolean
    ): TenderDetails {
      val tender = residualTender.tender
      val sourceBillIdPair = sourceBillHistory.getSourceBillIdForTender(tender)
      val tenderHistory = TenderHistory.fromTender(
          tender,
          sourceBillIdPair,
          tender.amounts.tip_money,
          tender.amounts.total_money,
          null
      )
      var cardEntryMethod = CardTender.Card.EntryMethod.UNKNOWN_ENTRY_METHOD
      var felicaBrand = CardTender.Card.FelicaBrand.DEFAULT_FELICA_BRAND_DO_NOT_USE

      val totalBillMoneyForCardBrand: Money
      totalBillMoneyForCardBrand = when (tender.type) {
        // Cash totals are Swedish-rounded, so the refundable maximum for cash can differ from the
        // recorded total.
        Tender.Type.CASH -> SwedishRounding.apply(tender.amounts.total_money)
        else -> tender.amounts.total_money
      }
      // Editable tenders start with a zero refund in the tender's currency; others refund the
      // whole recorded total.
      var editableRefundAmount = if (editable) {
        Money(0, tender.amounts.total_money.currency_code)
      } else {
        tender.amounts.total_money
      }
      var cardRequiresAuthorization = false
      var cardBrand = ""
      var cardLastFour = ""
      for (sourceTender in sourceBillHistory.getAllRelatedTenders()) {
        // The first related tender with a matching id wins, because the method returns from inside
        // the loop.
        if (sourceTender.id == residualTender.source_tender_server_token) {
          // Non-card tenders keep the empty brand and last four and never require card
          // authorization.
          if (sourceTender is CreditCardTenderHistory) {
            cardRequiresAuthorization = sourceTender.isRefundCardPresenceRequired
            cardBrand = sourceTender.brand.humanName
            cardEntryMethod = sourceTender.entryMethod
            cardLastFour = sourceTender.cardSuffix
            // A null Felica brand keeps the default.
            felicaBrand = sourceTender.felicaBrand ?: felicaBrand
          }
          val cardTender = tender.method.card_tender
          val accountType: CardTender.AccountType? = cardTender?.account_type
          // Card data starts empty with an unknown reader until copyWithCardData supplies it.
          return TenderDetails(
              sourceTenderToken = residualTender.source_tender_server_token,
              glyph = tenderHistory.getBrandedTenderGlyphGlyph(),
              name = tenderHistory.getDescription(res),
              type = tenderHistory.type,
              residualRefundableMoney = totalBillMoneyForCardBrand,
              refundMoney = editableRefundAmount,
              cardEntryMethod = cardEntryMethod,
              cardBrand = cardBrand,
              felicaBrand = felicaBrand,
              cardLastFour = cardLastFour,
              cardReaderType = CardData.ReaderType.UNKNOWN,
              cardAuthorizationData = ByteString.EMPTY,
              cardAuthorizationRequired = cardRequiresAuthorization,
              editable = editable,
              accountType = accountType
          )
        }
      }
      // Reached only when no related source tender has the residual tender's server token.
      throw NoSuchElementException("Collection contains no element matching the predicate.")
    }
  }
}

/**
 * Clamps the [MaxMoneyScrubber] for this tender, to either the max amount available or the
 * refund amount, depending on the editability of the tender.
 */
fun MaxMoneyScrubber.setMaxForRefundTender(
  maxAmountAvailable: Money,
  tenderDetail: TenderDetails
) {
  // Non-editable tenders are capped at their fixed refund amount instead of the full available
  // amount.
  max = if (tenderDetail.editable) maxAmountAvailable else tenderDetail.refundMoney
}
