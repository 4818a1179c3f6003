/*
 * Defines every event the select-method workflow reacts to, as one sealed hierarchy, so a `when`
 * over an event can be checked for exhaustiveness at compile time. Events that carry no data are
 * singleton objects. Events that carry data are classes holding swipe data, reader info, payment
 * results, tenders or amounts. The tender-received events share a nested base that stores the
 * tender and the tendered amount, and each subtype fixes the tender to a settings-manager
 * constant.
 */
package com.squareup.tenderpayment

import com.squareup.cardreader.CardReaderInfo
import com.squareup.cardreader.ui.api.ReaderIssueScreenRequest
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOption.TenderOptionKey
import com.squareup.protos.client.devicesettings.TenderSettings.Tender
import com.squareup.protos.common.Money
import com.squareup.server.account.protos.OtherTenderType
import com.squareup.tenderpayment.TenderCompleter.CompleteTenderResult
import com.squareup.tenderpayment.TenderSettingsManager.CARD_ON_FILE
import com.squareup.tenderpayment.TenderSettingsManager.CASH
import com.squareup.ui.main.SmartPaymentResult
import com.squareup.wavpool.swipe.SwipeEvents.SuccessfulSwipe

/** Events handled by the select method workflow. */
sealed class SelectMethodWorkflowEvent {
  /**
   * Data-free events are `object`s, so each has exactly one instance and can be matched by
   * identity without allocating.
   */
  object BackPressed : SelectMethodWorkflowEvent()
  object CreateInvoice : SelectMethodWorkflowEvent()
  object DoNotChargeCardOnFile : SelectMethodWorkflowEvent()
  object PayCash : SelectMethodWorkflowEvent()
  object PayCard : SelectMethodWorkflowEvent()
  object PayCardOnFile : SelectMethodWorkflowEvent()
  object PayGiftCard : SelectMethodWorkflowEvent()
  object AddGiftCard : SelectMethodWorkflowEvent()
  /**
   * Holds the chosen tender setting together with its display name, which is supplied separately
   * rather than derived from the tender.
   */
  class PayOther(
    val tender: Tender,
    val tenderName: String
  ) : SelectMethodWorkflowEvent()
  object PayContactless : SelectMethodWorkflowEvent()
  object ReenableContactless : SelectMethodWorkflowEvent()
  object ShowSecondary : SelectMethodWorkflowEvent()
  object ShowSplitTender : SelectMethodWorkflowEvent()
  object ShowSplitTenderCustomEven : SelectMethodWorkflowEvent()
  object SplitTenderCancelled : SelectMethodWorkflowEvent()
  object SplitTenderDone : SelectMethodWorkflowEvent()
  object SplitTenderWarningAcknowledged : SelectMethodWorkflowEvent()
  object ShowSplitTenderWarning : SelectMethodWorkflowEvent()
  object SplitTenderClicked : SelectMethodWorkflowEvent()
  object SplitTenderCustomEvenClicked : SelectMethodWorkflowEvent()
  object SplitTenderPaymentCancelClicked : SelectMethodWorkflowEvent()
  object SplitTenderPaymentCancelResolved : SelectMethodWorkflowEvent()
  object SellerCashReceivedPaymentReceived : SelectMethodWorkflowEvent()
  object SoloSellerCashReceived : SelectMethodWorkflowEvent()
  object SellerCashReceivedPaymentDismissed : SelectMethodWorkflowEvent()
  object CancelBillConfirmed : SelectMethodWorkflowEvent()
  object CancelBillDismiss : SelectMethodWorkflowEvent()
  object CancelBillCheckPermissions : SelectMethodWorkflowEvent()
  object CancelSplitTenderCustomEven : SelectMethodWorkflowEvent()
  class ProcessSwipe(val successfulSwipe: SuccessfulSwipe) : SelectMethodWorkflowEvent()
  /**
   * Unlike `ProcessSwipe`, this carries the result of completing a tender rather than raw swipe
   * data.
   */
  class ProcessSplitTenderSwipe(
    val completeTenderResult: CompleteTenderResult
  ) : SelectMethodWorkflowEvent()

  class ProcessEmvDip(val cardReaderInfo: CardReaderInfo) : SelectMethodWorkflowEvent()
  class ProcessContactless(val result: SmartPaymentResult) : SelectMethodWorkflowEvent()
  object ShowCashDialog : SelectMethodWorkflowEvent()
  object CashDialogDismiss : SelectMethodWorkflowEvent()

  class ExitWithReaderIssue(val request: ReaderIssueScreenRequest) : SelectMethodWorkflowEvent()

  object OnTenderProcessed : SelectMethodWorkflowEvent()
  object FinishWithSplitTender : SelectMethodWorkflowEvent()
  class OnTenderOptionSelected(
    val tenderOption: TenderOptionKey
  ) : SelectMethodWorkflowEvent()

  /**
   * The nested sealed base lets handlers treat cash and card-on-file receipts uniformly through
   * `tender` and `tenderedAmount`, while subtypes only choose which tender constant applies.
   */
  sealed class OnTenderReceivedEvent(
    val tender: Tender,
    val tenderedAmount: Money
  ) : SelectMethodWorkflowEvent() {
    // The caller supplies only the amount, and the tender is always the `CASH` constant.
    class OnCashTenderReceivedEvent(tenderedAmount: Money) :
      OnTenderReceivedEvent(CASH, tenderedAmount)

    // Carries the instrument token plus a card name-and-number string, and `internal` keeps both
    // readable only within this module.
    class OnConfirmCardOnFileChargedEvent(
      tenderedAmount: Money,
      internal val instrumentToken: String,
      internal val cardNameAndNumber: String
    ) : OnTenderReceivedEvent(CARD_ON_FILE, tenderedAmount)

    // Carries the instrument token but, unlike the confirm event, no card name-and-number text.
    class OnChargeCardOnFileEvent(
      tenderedAmount: Money,
      internal val instrumentToken: String
    ) : OnTenderReceivedEvent(CARD_ON_FILE, tenderedAmount)
  }

  class OnSplitTenderAmountEditedEvent(val splitAmount: Money) : SelectMethodWorkflowEvent()

  class OnRecordPaymentEvent(val otherTenderType: OtherTenderType) : SelectMethodWorkflowEvent()
}
