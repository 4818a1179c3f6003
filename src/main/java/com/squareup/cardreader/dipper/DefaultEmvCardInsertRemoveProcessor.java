/*
 * Reacts to a chip card being inserted into or removed from a reader by changing the current
 * Transaction and TenderInEdit. The class keeps no state of its own. On insert it clears any card
 * already stored and stops if the transaction is empty or out of range, toasting in the range
 * case. Otherwise it hides the keyboard and navigates by the starter's single-tender dip result.
 * On removal it drops payments or tenders that cannot go on without the card and requests a "card
 * removed" warning screen.
 */
package com.squareup.cardreader.dipper;

import com.squareup.cardreader.CardReaderInfo;
import com.squareup.cardreader.ui.api.ReaderIssueScreenRequest;
import com.squareup.cardreader.ui.api.ReaderWarningParameters;
import com.squareup.cardreader.ui.api.ReaderWarningType;
import com.squareup.dagger.SingleInMainActivity;
import com.squareup.payment.PaymentHudToaster;
import com.squareup.payment.TenderInEdit;
import com.squareup.payment.Transaction;
import com.squareup.protos.client.bills.CancelBillRequest;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.main.BadKeyboardHider;
import com.squareup.ui.main.SmartPaymentFlowStarter;
import com.squareup.ui.main.SmartPaymentResult;

import javax.inject.Inject;

@SingleInMainActivity public class DefaultEmvCardInsertRemoveProcessor
    implements EmvCardInsertRemoveProcessor {
  private final Transaction transaction;
  private final ReaderIssueScreenRequestSink readerIssueScreenRequestSink;
  private final BadKeyboardHider badKeyboardHiderIsBad;
  private final SmartPaymentFlowStarter smartPaymentFlowStarter;
  private final TenderInEdit tenderInEdit;
  private final PaymentHudToaster hudToaster;

  @Inject public DefaultEmvCardInsertRemoveProcessor(Transaction transaction,
      ReaderIssueScreenRequestSink readerIssueScreenRequestSink,
      BadKeyboardHider badKeyboardHiderIsBad, SmartPaymentFlowStarter smartPaymentFlowStarter,
      TenderInEdit tenderInEdit, PaymentHudToaster hudToaster) {
    this.transaction = transaction;
    this.readerIssueScreenRequestSink = readerIssueScreenRequestSink;
    this.badKeyboardHiderIsBad = badKeyboardHiderIsBad;
    this.smartPaymentFlowStarter = smartPaymentFlowStarter;
    this.tenderInEdit = tenderInEdit;
    this.hudToaster = hudToaster;
  }

  @Override public void processEmvCardInserted(CardReaderInfo cardReaderInfo) {
    // The stored card is cleared before the early returns below, so even an empty or out-of-range
    // transaction loses it.
    if (transaction.hasCard()) {
      transaction.setCard(null);
    }

    // An empty transaction has nothing to charge, so the insert only clears the card.
    if (transaction.isEmpty()) {
      return;
    }

    if (!transaction.paymentIsWithinRange()) {
      hudToaster.toastPaymentOutOfRange(transaction);
      return;
    }

    badKeyboardHiderIsBad.hideSoftKeyboard();
    SmartPaymentResult singleTenderDipResult =
        smartPaymentFlowStarter.getSingleTenderDipWithoutChargeButtonResult();

    // The starter's result alone picks the destination; this method does not inspect it.
    smartPaymentFlowStarter.navigateForSmartPaymentResult(singleTenderDipResult);
  }

  @Override public void processEmvCardRemoved(CardReaderInfo cardReaderInfo) {
    // This path only applies to readers that need the card kept in and to a bill payment in
    // progress; otherwise control falls to the tender check below.
    if (cardReaderInfo.isCardPresenceRequired() && transaction.hasBillPayment()) {
      // The bill is dropped only while a smart-card tender is in flight without capture arguments;
      // once capture arguments exist, removal leaves it alone.
      if (transaction.requireBillPayment().hasSmartCardTenderInFlight()
          && !transaction.requireBillPayment().hasSmartCardTenderWithCaptureArgs()) {
        transaction.dropPaymentOrTender(false,
            CancelBillRequest.CancelBillType.CANCEL_BILL_HUMAN_INITIATED);
        ReaderWarningParameters parameters = new ReaderWarningParameters.Builder()
            .warningType(ReaderWarningType.GENERIC_ERROR)
            .titleId(R.string.emv_card_removed_title)
            .messageId(R.string.emv_card_removed_msg)
            .build();
        readerIssueScreenRequestSink.requestReaderIssueScreen(
            new ReaderIssueScreenRequest.ShowWarningScreen(parameters));

        // Returning skips the tender check below, so only one warning screen is requested.
        return;
      }
    }

    // A smart-card tender still being edited is cleared only if its payment has not started on the
    // reader; a started one is left as is.
    if (tenderInEdit.isSmartCardTender()
        && !tenderInEdit.requireSmartCardTender().hasStartedPaymentOnReader()) {
      tenderInEdit.clearSmartCardTender();
      ReaderWarningParameters parameters = new ReaderWarningParameters.Builder()
          .warningType(ReaderWarningType.GENERIC_ERROR)
          .titleId(R.string.emv_card_removed_title)
          .messageId(R.string.emv_card_removed_msg)
          .build();
      readerIssueScreenRequestSink.requestReaderIssueScreen(
          new ReaderIssueScreenRequest.ShowWarningScreen(parameters));
    }
  }
}
