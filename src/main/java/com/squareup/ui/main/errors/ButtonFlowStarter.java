/*
 * Maps each button behavior to calls on the reader, the NFC processor, the tender completer and
 * the tender starter. Each kill behavior ends in killTender, which cancels the payment flow with a
 * reader- or human-initiated cancel type and then leaves the warning. The two reader-side variants
 * first stop NFC monitoring or cancel the payment on the active reader, and only then kill the
 * tender.
 */
package com.squareup.ui.main.errors;

import com.squareup.cardreader.dipper.ActiveCardReader;
import com.squareup.protos.client.bills.CancelBillRequest.CancelBillType;
import com.squareup.tenderpayment.TenderCompleter;
import com.squareup.ui.NfcProcessor;
import com.squareup.ui.tender.TenderStarter;

import javax.inject.Inject;

/**
 * Does what a warning screen's button (or timeout) asks for: leave the warning, cancel the tender
 * and the payment on the reader, or go back to the payment prompt.
 */
public class ButtonFlowStarter {
  private final GoBackAfterWarning goBackAfterWarning;
  private final TenderCompleter tenderCompleter;
  private final ActiveCardReader activeCardReader;
  private final NfcProcessor nfcProcessor;
  private final TenderStarter tenderStarter;

  @Inject public ButtonFlowStarter(GoBackAfterWarning goBackAfterWarning,
      TenderCompleter tenderCompleter, ActiveCardReader activeCardReader,
      NfcProcessor nfcProcessor, TenderStarter tenderStarter) {
    this.goBackAfterWarning = goBackAfterWarning;
    this.tenderCompleter = tenderCompleter;
    this.activeCardReader = activeCardReader;
    this.nfcProcessor = nfcProcessor;
    this.tenderStarter = tenderStarter;
  }

  /**
   * DO_NOTHING returns without any call. A behavior with no case here throws
   * IllegalArgumentException, so each new ButtonBehaviorType needs its own case.
   */
  public void startFlow(WarningScreenButtonConfig.ButtonBehaviorType behavior) {
    switch (behavior) {
      case DO_NOTHING:
        return;
      case DISMISS:
        goBackAfterWarning.goBack();
        return;
      case KILL_TENDER_INITIATED_BY_READER:
        killTender(CancelBillType.CANCEL_BILL_READER_INITIATED);
        return;
      case KILL_TENDER_INITIATED_BY_HUMAN:
        killTender(CancelBillType.CANCEL_BILL_HUMAN_INITIATED);
        return;
      // NFC monitoring is asked to stop before the bill is canceled, and the cancel is still
      // recorded as reader-initiated.
      case KILL_TENDER_INITIATED_BY_READER_AND_TURN_OFF_NFC_FIELD:
        nfcProcessor.stopMonitoringSoon();
        killTender(CancelBillType.CANCEL_BILL_READER_INITIATED);
        return;
      // The payment on the reader is canceled first, then the tender, which is recorded as
      // human-initiated.
      case EMV_SESSION_CANCEL_PAYMENT:
        activeCardReader.cancelPayment();
        killTender(CancelBillType.CANCEL_BILL_HUMAN_INITIATED);
        return;
      case RESUME_CHECKOUT_FLOW_AT_PAYMENT_PROMPT:
        tenderStarter.startTenderFlow();
        return;
      default:
        throw new IllegalArgumentException("No flow for button behavior " + behavior);
    }
  }

  /**
   * reason is passed unchanged to cancelPaymentFlow, and goBack always runs after it.
   */
  private void killTender(CancelBillType reason) {
    // The cancel's own result decides nothing here: the warning is left either way.
    tenderCompleter.cancelPaymentFlow(reason);
    goBackAfterWarning.goBack();
  }
}
