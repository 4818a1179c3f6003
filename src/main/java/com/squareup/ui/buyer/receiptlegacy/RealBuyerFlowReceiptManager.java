/*
 * Decides whether the buyer receipt screen is shown or skipped, and prints receipts, order stubs
 * and tickets. It routes printouts to external stations when separated printouts apply. Most
 * decisions first ask HasSeparatedPrintouts whether separated printouts will launch with or
 * without a paper receipt. When they will launch with paper, the receipt screen is kept and
 * receipts go only to enabled external receipt stations. In both printing methods the print call
 * sits inside map, so it runs only after the returned Observable is subscribed and
 * ReceiptValidator supplies the numbered receipt. The SEPARATED_PRINTOUTS feature flag is read
 * once at construction and is used only by printOrderStubAndTicket.
 */
package com.squareup.ui.buyer.receiptlegacy;

import androidx.annotation.CheckResult;

import com.squareup.checkoutflow.receipt.ReceiptResult;
import com.squareup.papersignature.PaperSignatureSettings;
import com.squareup.payment.PaymentReceipt;
import com.squareup.payment.Transaction;
import com.squareup.payment.tender.BaseTender;
import com.squareup.print.OrderPrintingDispatcher;
import com.squareup.print.PrinterStation;
import com.squareup.print.PrinterStations;
import com.squareup.print.payload.PaymentReceiptPayloadFactory;
import com.squareup.print.payload.ReceiptPayload;
import com.squareup.receipt.ReceiptSender;
import com.squareup.receipt.ReceiptValidator;
import com.squareup.separatedprintouts.api.HasSeparatedPrintouts;
import com.squareup.separatedprintouts.api.SeparatedPrintoutsInput;
import com.squareup.settings.server.Features;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;

public class RealBuyerFlowReceiptManager implements BuyerFlowReceiptManager {
  /**
   * Snapshot of the SEPARATED_PRINTOUTS feature taken in the constructor; later changes to the
   * flag are not seen by this instance.
   */
  private final boolean separatedPrintoutsEnabled;
  private final Transaction transaction;
  private final PaperSignatureSettings paperSignatureSettings;
  private final OrderPrintingDispatcher printingDispatcher;
  private final ReceiptSender receiptSender;
  private final ReceiptValidator receiptValidator;
  private final PrinterStations printerStations;
  private final HasSeparatedPrintouts hasSeparatedPrintouts;

  @SuppressWarnings("deprecation")
  @Inject
  public RealBuyerFlowReceiptManager(
      Features features,
      Transaction transaction,
      PaperSignatureSettings paperSignatureSettings,
      OrderPrintingDispatcher printingDispatcher,
      ReceiptSender receiptSender,
      ReceiptValidator receiptValidator,
      PrinterStations printerStations,
      HasSeparatedPrintouts hasSeparatedPrintouts) {
    separatedPrintoutsEnabled = features.isEnabled(Features.Feature.SEPARATED_PRINTOUTS);
    this.transaction = transaction;
    this.paperSignatureSettings = paperSignatureSettings;
    this.printingDispatcher = printingDispatcher;
    this.receiptSender = receiptSender;
    this.receiptValidator = receiptValidator;
    this.printerStations = printerStations;
    this.hasSeparatedPrintouts = hasSeparatedPrintouts;
  }

  /**
   * A pending separated printout with paper always keeps the screen. Otherwise the screen is
   * skipped when paper signature printing is on, or when the transaction asks to skip and
   * forceShow is false. Example: forceShow true, shouldPrintReceiptToSign false and
   * shouldSkipReceipt true give false, so the screen is not skipped.
   */
  @Override public boolean shouldSkipReceiptScreen(boolean forceShow) {
    if (willSeparatedPrintoutsLaunchWithPaperReceipt()) return false;

    return paperSignatureSettings.shouldPrintReceiptToSign()
        || (!forceShow && transaction.shouldSkipReceipt());
  }

  /**
   * Unlike shouldSkipReceiptScreen, neither the paper signature setting nor forceShow plays a
   * part; only a pending paper separated printout and the transaction's skip flag decide.
   */
  @Override public boolean shouldReceiptScreenSkipSelection() {
    if (willSeparatedPrintoutsLaunchWithPaperReceipt()) return false;
    return transaction.shouldSkipReceipt();
  }

  @CheckResult @Override public Observable<Boolean> maybePrintReceipt(PaymentReceipt paymentReceipt,
      ReceiptPayload.RenderType renderType) {
    // Wait for allocation of the receipt number for the newly created receipt.
    return RxJavaInterop.toV2Observable(receiptValidator.waitForReceiptNumber(paymentReceipt)).map(numberedReceipt -> {
      // With separated printouts launching with paper, only external receipt stations are used;
      // otherwise every enabled receipt station is used.
      List<PrinterStation> receiptStations = willSeparatedPrintoutsLaunchWithPaperReceipt()
          ? printerStations.getEnabledExternalStationsFor(PrinterStation.Role.RECEIPTS)
          : printerStations.getEnabledStationsFor(PrinterStation.Role.RECEIPTS);

      // Uses the caller's render type. The observable emits true whenever this call returns, so
      // true means printing was dispatched, not that a printer succeeded.
      printingDispatcher.printItemizedReceipt(
          numberedReceipt,
          PaymentReceiptPayloadFactory.getTenderForPrinting(numberedReceipt),
          renderType,
          receiptStations);
      return true;
    });
  }

  @CheckResult @Override public Observable<Boolean> maybeAutoPrintReceipt(PaymentReceipt paymentReceipt) {
    // Receipts that cannot be auto-printed return a single false at once, without waiting for a
    // receipt number.
    if (!paymentReceipt.canAutoPrintReceipt()) {
      return Observable.just(false);
    }

    // Wait for allocation of the receipt number for the newly created receipt.
    return RxJavaInterop.toV2Observable(receiptValidator.waitForReceiptNumber(paymentReceipt)).map(numberedReceipt -> {
      BaseTender tenderForPrinting = PaymentReceiptPayloadFactory.getTenderForPrinting(numberedReceipt);
      List<PrinterStation> receiptStations = willSeparatedPrintoutsLaunchWithPaperReceipt()
          ? printerStations.getEnabledExternalStationsFor(PrinterStation.Role.RECEIPTS)
          : printerStations.getEnabledStationsFor(PrinterStation.Role.RECEIPTS);

      // Unlike maybePrintReceipt, this prints through ReceiptSender with no render type, using the
      // same choice of stations.
      receiptSender.autoPrintReceipt(numberedReceipt, tenderForPrinting, receiptStations);

      return true;
    });
  }

  @SuppressWarnings("deprecation")
  @Override public void printOrderStubAndTicket() {
    // Uses the flag captured at construction, and also requires separated printouts to launch.
    if (separatedPrintoutsEnabled && (willSeparatedPrintoutsLaunchWithPaperReceipt()
        || willSeparatedPrintoutsLaunchWithNoPaperReceipt())) {
      // Example: with the flag on and a separated printout pending without paper, the stub and
      // ticket go to external stations only.
      printingDispatcher.printStubAndTicketExternalOnly(
          transaction.getOrder(), transaction.getDisplayNameOrDefault());
    } else {
      printingDispatcher.printStubAndTicket(
          transaction.getOrder(), transaction.getDisplayNameOrDefault());
    }
  }

  @Override public boolean willSeparatedPrintoutsLaunchWithPaperReceipt() {
    return hasSeparatedPrintouts.hasPrintoutsWithPaperReceipt();
  }

  @Override public boolean willSeparatedPrintoutsLaunchWithNoPaperReceipt() {
    return hasSeparatedPrintouts.hasPrintoutsWithNoPaperReceipt();
  }

  /**
   * PAPER and FORMAL_PAPER map to the with-paper check; every other selection type, including
   * null, falls to the no-paper check.
   */
  @Override public boolean willSeparatedPrintoutsLaunchForReceiptSelection(
      ReceiptResult.ReceiptSelectionType type) {
    if (type == ReceiptResult.ReceiptSelectionType.PAPER || type == ReceiptResult.ReceiptSelectionType.FORMAL_PAPER) {
      return willSeparatedPrintoutsLaunchWithPaperReceipt();
    }
    return willSeparatedPrintoutsLaunchWithNoPaperReceipt();
  }

  @Override public SeparatedPrintoutsInput getSeparatedPrintoutsStartArgsForReceiptSelection(
      ReceiptResult.ReceiptSelectionType type,
      String customerDisplayName) {
    // This is called before the switch, so every branch needs a receipt for the last payment; its
    // order display name becomes the check number. Unlike
    // willSeparatedPrintoutsLaunchForReceiptSelection, a null type here throws from the switch.
    String checkNumber = transaction.requireReceiptForLastPayment().getOrderDisplayName();

    switch (type) {
      case PAPER:
        return SeparatedPrintoutsInput.withPaperReceipt(checkNumber, customerDisplayName,
            SeparatedPrintoutsInput.PaperReceiptType.NORMAL);
      case FORMAL_PAPER:
        return SeparatedPrintoutsInput.withPaperReceipt(checkNumber, customerDisplayName,
            SeparatedPrintoutsInput.PaperReceiptType.FORMAL);
      // Any selection type other than PAPER or FORMAL_PAPER gets the no-paper input.
      default:
        return SeparatedPrintoutsInput.noPaperReceipt(checkNumber, customerDisplayName);
    }
  }
}
