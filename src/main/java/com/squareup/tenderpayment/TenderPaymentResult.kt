package com.squareup.tenderpayment

import com.squareup.cardreader.CardReaderInfo
import com.squareup.cardreader.ui.api.ReaderIssueScreenRequest
import com.squareup.checkoutflow.selecttender.tenderoption.EmoneyBrand
import com.squareup.checkoutflow.selecttender.tenderoption.ManualCardEntryScreenData
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOption
import com.squareup.protos.client.devicesettings.TenderSettings
import com.squareup.tenderpayment.separatetender.SeparateTenderResult
import com.squareup.ui.main.SmartPaymentResult
import com.squareup.ui.main.errors.CardFailed
import com.squareup.wavpool.swipe.SwipeEvents

/**
 * Result of the tender payment flow.
 */
sealed class TenderPaymentResult {
  /**
   * User canceled payment.
   */
  object CanceledApiPayment : TenderPaymentResult()
  /**
   * Each object here is a single shared instance with no fields, so it carries no payment data and
   * matches only by type. Adding a subtype makes every exhaustive `when` over TenderPaymentResult
   * fail to compile until it handles the new case.
   */
  object CanceledBillPayment : TenderPaymentResult()
  object CanceledInvoicePayment : TenderPaymentResult()
  object CreateInvoice : TenderPaymentResult()

  /**
   * @param brand The e-money brand that the customer has selected.
   */
  data class EmoneyBrandSelected(val brand: EmoneyBrand) : TenderPaymentResult()

  /**
   * Payment is complete.
   */
  object Paid : TenderPaymentResult()

  /**
   * Payment was made, but the charge amount still needs to be authorized.
   */
  object PaidNeedToAuthorize : TenderPaymentResult()

  /**
   * Carries no amount. Only the type tells handlers which action was chosen.
   */
  object PayCashCustomAmount : TenderPaymentResult()
  /**
   * @param screenData Data used to configure the manual card entry screen.
   */
  data class PayCard(val screenData: ManualCardEntryScreenData) : TenderPaymentResult()
  object PayContactless : TenderPaymentResult()
  object PayCardOnFileWithCurrentCustomer : TenderPaymentResult()
  object SelectCustomerAndPayCardOnFile : TenderPaymentResult()
  object PayGiftCard : TenderPaymentResult()
  object RecordCardPayment : TenderPaymentResult()
  object RecordCardPaymentDebitCredit : TenderPaymentResult()
  object PayGiftCardOnFileWithCurrentCustomer : TenderPaymentResult()
  object ShowBuyerPip : TenderPaymentResult()
  /**
   * Unlike ProcessSplitTenderEmvDipWithTipApplied, these two hold no CardReaderInfo.
   */
  object SplitTenderAutoCaptureVoid : TenderPaymentResult()
  object SplitTenderRecordCardPayment : TenderPaymentResult()

  /**
   * The seller pressed back on the select method screen with no split tender to cancel.
   */
  object Back : TenderPaymentResult()

  /**
   * Explicitly do nothing.
   */
  object DoNothing : TenderPaymentResult()

  /**
   * Used to show the select method screen...aka return to the beginning of the Select Method workflow.
   */
  object ShowSelectMethod : TenderPaymentResult()

  /**
   * Show the POS applet.
   */
  object ShowPosApplet : TenderPaymentResult()

  /**
   * Run a single tender EMV dip with the given card reader.
   */
  data class ProcessSingleTenderEmvDip(val cardReaderInfo: CardReaderInfo) : TenderPaymentResult()

  /**
   * Split tender EMV dip.
   */
  object ProcessSplitTenderEmvDip : TenderPaymentResult()

  /**
   * Split tender EMV dip with tip applied, using the given card reader.
   */
  data class ProcessSplitTenderEmvDipWithTipApplied(val cardReaderInfo: CardReaderInfo) :
      TenderPaymentResult()

  /**
   * Process contactless
   */
  data class ProcessContactless(val result: SmartPaymentResult) : TenderPaymentResult()

  /**
   * Exit Tender because of a reader issue.
   */
  data class ExitWithReaderIssue(val request: ReaderIssueScreenRequest) : TenderPaymentResult()

  /**
   * The reader rejected the card (swipe or dip); the failure is to be shown to the seller.
   */
  data class ShowCardFailed(val cardFailed: CardFailed) : TenderPaymentResult()

  /**
   * Unlike ExitWithReaderIssue, this holds no ReaderIssueScreenRequest.
   */
  object ExitWithReaderNfcTimeout : TenderPaymentResult()

  /**
   * A swipe was completed.
   */
  data class SuccessfulSwipe(val swipe: SwipeEvents.SuccessfulSwipe) : TenderPaymentResult()

  /**
   * The user wants to pay the bill using an 'other' tender.
   */
  data class PayOther(
    val tender: TenderSettings.Tender,
    val tenderName: String,
    val restartSelectMethodData: RestartSelectMethodWorkflowData
  ) : TenderPaymentResult()

  /**
   * A request to restart the select method workflow has been made.
   */
  object RestartSelectMethod : TenderPaymentResult()

  object QuickCashReceived : TenderPaymentResult()

  object ShowSeparateTenders : TenderPaymentResult()
  /**
   * Wraps a SeparateTenderResult so it can travel through this sealed type. As a data class, two
   * instances are equal when their wrapped results are equal.
   */
  data class SeparateTenderPaymentResult(val wrappedResult: SeparateTenderResult) :
      TenderPaymentResult()

  /**
   * The user wants to pay the bill using a tender option that was shown on the selectTender screen.
   */
  data class TenderOptionSelected(val tenderOption: TenderOption.TenderOptionKey) : TenderPaymentResult()

  /**
   * These two hold no detail, so callers can tell them apart only by type.
   */
  object UnsuccessfullyComplete : TenderPaymentResult()
  object SuccessfullyComplete : TenderPaymentResult()
}
