/*
 * Turns each TenderPaymentResult into navigation or transaction steps: setting a screen on the
 * flow, starting a buyer, invoice or smart-payment flow, reporting completion or cancellation to
 * the payment event sink, or resetting the transaction and history. handlePaymentResult is the
 * single entry point and dispatches on the result type. Private helpers cover cases that need more
 * than one call, such as asking the card seller workflow which card screen applies, or rebuilding
 * the history without payment-workflow screens. The injected Transaction and TenderInEdit are
 * shared state that several branches read and change, so some branches must make sure a bill
 * payment exists before using it. Any result type without a branch ends in an
 * IllegalStateException.
 */
package com.squareup.ui.tender

import com.squareup.cardreader.ui.api.ReaderIssueScreenRequest
import com.squareup.checkoutflow.PaymentProcessingEventSink
import com.squareup.checkoutflow.manualcardentry.PayCreditCardScreen
import com.squareup.checkoutflow.manualcardentry.PayGiftCardScreen
import com.squareup.checkoutflow.selecttender.tenderoption.ManualCardEntryScreenData
import com.squareup.container.CalculatedKey
import com.squareup.container.Command
import com.squareup.invoicesappletapi.EditInvoiceInTenderRunner
import com.squareup.invoicesappletapi.InvoicesAppletRunner
import com.squareup.orderentry.OrderEntryAppletGateway
import com.squareup.payment.TenderInEdit
import com.squareup.payment.Transaction
import com.squareup.payment.tender.TenderFactory
import com.squareup.protos.client.bills.CancelBillRequest
import com.squareup.protos.client.bills.OtherTender
import com.squareup.protos.common.Money
import com.squareup.server.account.protos.OtherTenderType
import com.squareup.settings.server.AccountStatusSettings
import com.squareup.tenderpayment.CardSellerWorkflow
import com.squareup.tenderpayment.TenderCompleter
import com.squareup.tenderpayment.TenderPaymentResult
import com.squareup.tenderpayment.TenderPaymentResultHandler
import com.squareup.ui.buyer.BuyerFlowStarter
import com.squareup.ui.main.CheckoutWorkflowRunner
import com.squareup.ui.main.PosContainer
import com.squareup.ui.main.SmartPaymentFlowStarter
import com.squareup.ui.main.errors.ConcreteWarningScreens
import com.squareup.ui.main.errors.PaymentInputHandler
import com.squareup.ui.payment.SwipeHandler
import javax.inject.Inject
import shadow.flow.Direction
import shadow.flow.Flow
import shadow.flow.History
import shadow.flow.path.Path

class RealTenderPaymentResultHandler
@Inject constructor(
  private val transaction: Transaction,
  private val checkoutWorkflowRunner: CheckoutWorkflowRunner,
  private val orderEntryApplet: OrderEntryAppletGateway,
  private val tenderStarter: TenderStarter,
  private val editInvoiceInTenderRunner: EditInvoiceInTenderRunner,
  private val flow: Flow,
  private val cardSellerWorkflow: CardSellerWorkflow,
  private val settings: AccountStatusSettings,
  private val buyerFlowStarter: BuyerFlowStarter,
  private val swipeHandler: SwipeHandler,
  private val smartPaymentFlowStarter: SmartPaymentFlowStarter,
  private val paymentInputHandler: PaymentInputHandler,
  private val invoicesAppletRunner: InvoicesAppletRunner,
  private val tenderCompleter: TenderCompleter,
  private val posContainer: PosContainer,
  private val paymentProcessingEventSink: PaymentProcessingEventSink,
  private val tenderInEdit: TenderInEdit,
  private val tenderFactory: TenderFactory,
) : TenderPaymentResultHandler {

  // Each result is handled purely through side effects on the flow, transaction, sink or starters;
  // nothing is returned to the caller.
  override fun handlePaymentResult(result: TenderPaymentResult) {
    when (result) {
      is TenderPaymentResult.CreateInvoice -> {
        editInvoiceInTenderRunner.start()
      }

      is TenderPaymentResult.PayCashCustomAmount -> {
        flow.set(PayCashScreen.INSTANCE)
      }

      is TenderPaymentResult.PayCard -> {
        // The screen data is used only if the card seller workflow answers PayCreditCard; see
        // startCardNotPresent.
        startCardNotPresent(result.screenData)
      }

      is TenderPaymentResult.PayCardOnFileWithCurrentCustomer -> {
        flow.set(
          ChooseCardOnFileScreen.forCustomerInTransaction(ChooseCardOnFileScreen.CardType.ALL)
        )
      }

      is TenderPaymentResult.SelectCustomerAndPayCardOnFile -> {
        flow.set(ChooseCardOnFileCustomerScreenV2.create(ChooseCardOnFileScreen.CardType.ALL))
      }

      is TenderPaymentResult.PayGiftCard -> startGiftCard()

      is TenderPaymentResult.PayGiftCardOnFileWithCurrentCustomer -> {
        // Same card-on-file screen as PayCardOnFileWithCurrentCustomer, but limited to the
        // GIFT_CARD card type instead of ALL.
        flow.set(
          ChooseCardOnFileScreen.forCustomerInTransaction(
            ChooseCardOnFileScreen.CardType.GIFT_CARD
          )
        )
      }

      is TenderPaymentResult.PayContactless -> {
        // With a split-tender bill payment already under way, a contactless result only completes
        // the current tender and advances. Otherwise the smart payment flow starter's
        // preauthorized single-tender result decides where to navigate.
        if (transaction.hasSplitTenderBillPayment()) {
          tenderStarter.completeTenderAndAdvance(false)
        } else {
          val contactlessSingleTenderInBuyerFlowResult =
            smartPaymentFlowStarter.preAuthContactlessSingleTenderInBuyerFlowResult
          smartPaymentFlowStarter.navigateForSmartPaymentResult(
            contactlessSingleTenderInBuyerFlowResult
          )
        }
      }

      is TenderPaymentResult.RecordCardPayment -> {
        // Builds the third-party card screen from the other-tender type in the account's payment
        // settings, with an empty string as the second argument.
        flow.set(
          PayThirdPartyCardScreen(settings.paymentSettings.thirdPartyOtherTenderType, "")
        )
      }

      is TenderPaymentResult.RecordCardPaymentDebitCredit -> {
        // Same screen, but the tender type is built here as DEBIT_OR_CREDIT with tips accepted,
        // instead of coming from account settings.
        flow.set(PayThirdPartyCardScreen(OtherTenderType.Builder()
          .tender_type(OtherTender.OtherTenderType.DEBIT_OR_CREDIT.value)
          .accepts_tips(true)
          .build(), ""))
      }

      is TenderPaymentResult.Paid -> {
        buyerFlowStarter.startBuyerFlow()
      }

      is TenderPaymentResult.PaidNeedToAuthorize -> {
        // Unlike Paid, this starts the buyer flow through the variant that recreates the seller
        // flow, passing true.
        buyerFlowStarter.startBuyerFlowRecreatingSellerFlow(true)
      }

      is TenderPaymentResult.CanceledApiPayment -> {
        // An API cancel only reports the cancellation; unlike the bill and invoice cancels below,
        // no navigation or reset happens here.
        paymentProcessingEventSink.paymentCanceled(
          CancelBillRequest.CancelBillType.CANCEL_BILL_HUMAN_INITIATED
        )
      }

      is TenderPaymentResult.CanceledBillPayment -> {
        paymentProcessingEventSink.paymentCanceled(
          CancelBillRequest.CancelBillType.CANCEL_BILL_HUMAN_INITIATED
        )
        // The cancel is reported to the sink first, and only then is the history rewritten to drop
        // payment-workflow screens.
        goBackPastPaymentWorkflow()
      }

      is TenderPaymentResult.CanceledInvoicePayment -> {
        paymentProcessingEventSink.paymentCanceled(
          CancelBillRequest.CancelBillType.CANCEL_BILL_HUMAN_INITIATED
        )
        // Reports first, then resets the transaction and reopens invoice detail; see
        // resetTransactionAndGoToInvoiceDetail for the order that matters there.
        resetTransactionAndGoToInvoiceDetail()
      }

      is TenderPaymentResult.DoNothing -> Unit

      is TenderPaymentResult.SuccessfulSwipe -> {
        swipeHandler.onSuccessfulSwipe(result.swipe)
      }

      is TenderPaymentResult.ShowBuyerPip -> {
        tenderStarter.ensurePipTenderFlowIsShowing()
      }

      is TenderPaymentResult.SplitTenderAutoCaptureVoid -> {
        // This timeout cancel goes through TenderCompleter rather than the sink;
        // cancelPaymentAndExit decides whether order entry is shown afterwards.
        cancelPaymentAndExit(
          CancelBillRequest.CancelBillType.CANCEL_BILL_CLIENT_INITIATED_TIMEOUT
        )
      }

      is TenderPaymentResult.ProcessSingleTenderEmvDip -> {
        paymentInputHandler.navigateForEmvPayment(result.cardReaderInfo)
      }

      is TenderPaymentResult.ProcessSplitTenderEmvDip -> {
        // A split-tender dip without a tip uses the split-tender navigation, which takes no reader
        // info; once a tip is applied it reuses the single-tender EMV path with the card reader
        // info.
        paymentInputHandler.navigateForSplitTenderEmvPayment()
      }

      is TenderPaymentResult.ProcessSplitTenderEmvDipWithTipApplied -> {
        paymentInputHandler.navigateForEmvPayment(result.cardReaderInfo)
      }

      is TenderPaymentResult.ProcessContactless -> {
        smartPaymentFlowStarter.navigateForSmartPaymentResult(result.result)
      }

      is TenderPaymentResult.SplitTenderRecordCardPayment -> {
        flow.set(ThirdPartyCardChargedScreen.INSTANCE)
      }

      is TenderPaymentResult.ExitWithReaderIssue -> {
        paymentInputHandler.navigateForReaderIssueScreen(result.request)
      }

      is TenderPaymentResult.EmoneyBrandSelected -> {
        // A single-tender bill payment is started only when no split-tender one exists, so that a
        // bill payment is in place before the amount due is read and requireBillPayment is called
        // below.
        if (!transaction.hasSplitTenderBillPayment()) {
          transaction.startSingleTenderBillPayment()
        }
        val remainingTenderAmount: Money = transaction.getTenderAmountDue()
        // Any tender already being edited has its base tender cleared before the new emoney tender
        // is placed in edit.
        if (tenderInEdit.isEditingTender) tenderInEdit.clearBaseTender()
        val emoney = tenderFactory.createEmoney()
        // The emoney tender takes the whole remaining amount; for example, with 10.00 due, the
        // tender is set to 10.00 and the same Money value is passed to the buyer flow.
        emoney.setAmount(remainingTenderAmount)
        tenderInEdit.editTender(emoney)

        buyerFlowStarter.startEmoneyBuyerFlow(
          transaction.requireBillPayment(),
          remainingTenderAmount,
          result.brand
        )
      }

      is TenderPaymentResult.ShowPosApplet -> {
        // Reports completion but, unlike SuccessfullyComplete, leaves the transaction and history
        // alone and switches to the order-entry applet.
        paymentProcessingEventSink.paymentCompleted()
        orderEntryApplet.activateApplet()
      }

      is TenderPaymentResult.UnsuccessfullyComplete -> {
        // Only the history is reset; no sink event is sent and the transaction is not reset.
        posContainer.resetHistory()
      }

      is TenderPaymentResult.ExitWithReaderNfcTimeout -> {
        cancelPaymentAndShowTimeoutError()
      }

      is TenderPaymentResult.SuccessfullyComplete -> {
        paymentProcessingEventSink.paymentCompleted()
        // Order is sink notification, then transaction reset, then history reset.
        transaction.reset()
        posContainer.resetHistory()
      }

      else -> error("Unexpected TenderPaymentResult: $result")
    }
  }

  // Rewrites the history so that every frame checkoutWorkflowRunner does not report as a
  // payment-workflow screen is kept. The rewrite goes through a CalculatedKey, so the filter runs
  // on the history that the flow passes to the command.
  private fun goBackPastPaymentWorkflow() {
    flow.set(
      CalculatedKey(object : CalculatedKey.HistoryToFlowCommand {
        override fun call(history: History): Command {
          // Starts from a cleared builder and pushes frames bottom to top, so kept frames keep
          // their order; for example, [A, Pay1, B, Pay2] becomes [A, B].
          val updater = history.buildUpon().clear()
          for (key in history.framesFromBottom<Path>()) {
            if (!checkoutWorkflowRunner.isPaymentWorkflowScreen(key)) {
              updater.push(key)
            }
          }
          // BACKWARD is the direction passed with the filtered history, since this leaves the
          // payment screens behind.
          return Command.setHistory(updater.build(), Direction.BACKWARD)
        }
      })
    )
  }

  // Asks the card seller workflow which card-not-present path applies and sets the matching
  // screen; any result not listed throws.
  private fun startCardNotPresent(manualCardEntryScreenData: ManualCardEntryScreenData) {
    val result = cardSellerWorkflow.startCardNotPresent()

    when (result) {
      // No screen is set for this result.
      CardSellerWorkflow.Result.DivertedToOnboarding -> {
      }
      CardSellerWorkflow.Result.PayCardCnpDisabled -> {
        flow.set(PayCardCnpDisabledScreen.INSTANCE)
      }
      CardSellerWorkflow.Result.PayCardSwipeOnly -> {
        flow.set(PayCardSwipeOnlyScreen.INSTANCE)
      }
      CardSellerWorkflow.Result.PayCreditCard -> {
        // This is the only branch that uses the manual card entry screen data passed in.
        flow.set(PayCreditCardScreen(TenderScope.INSTANCE, manualCardEntryScreenData))
      }
      else -> error("Unexpected result from CardSellerWorkflow.")
    }
  }

  // Same pattern for gift cards: only PayGiftCard sets a screen, DivertedToOnboarding sets none,
  // and anything else throws.
  private fun startGiftCard() {
    val result = cardSellerWorkflow.startGiftCard()

    when (result) {
      CardSellerWorkflow.Result.DivertedToOnboarding -> {
      }
      CardSellerWorkflow.Result.PayGiftCard -> {
        flow.set(PayGiftCardScreen(TenderScope.INSTANCE))
      }
      else -> error("Unexpected result from CardSellerWorkflow.")
    }
  }

  private fun resetTransactionAndGoToInvoiceDetail() {
    // The invoice id is read while the transaction still holds it, before the reset, and is then
    // handed to the invoices applet.
    val invoiceId = transaction.requireInvoiceId()
    transaction.reset()
    invoicesAppletRunner.invoicePaymentCanceled(invoiceId)
  }

  // Cancels the payment flow with the given reason. Returns to the order-entry applet unless the
  // completer reports ENDED_API_TRANSACTION, in which case no applet is activated here.
  fun cancelPaymentAndExit(reason: CancelBillRequest.CancelBillType) {
    if (tenderCompleter.cancelPaymentFlow(reason) != TenderCompleter.CancelPaymentResult.ENDED_API_TRANSACTION) {
      orderEntryApplet.activateApplet()
    }
  }

  private fun cancelPaymentAndShowTimeoutError() {
    // The cancel result is ignored here; the reader-initiated cancel is followed by the NFC
    // payment-timed-out warning shown through the reader-issue path.
    tenderCompleter.cancelPaymentFlow(CancelBillRequest.CancelBillType.CANCEL_BILL_READER_INITIATED)
    paymentInputHandler.navigateForReaderIssueScreen(
      ReaderIssueScreenRequest.ShowNfcWarningScreen(ConcreteWarningScreens.PaymentTimedOut.INSTANCE)
    )
  }
}
