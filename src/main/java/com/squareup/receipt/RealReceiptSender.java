/*
 * Routes payment receipts to printers, email and SMS, and logs each delivery choice through the
 * receipt analytics. Printing first waits on ReceiptValidator for a receipt number, either through
 * a callback that runs at once or after a fixed delay, or through an Observable that retries and
 * then emits the receipt. Once that wait ends, the code picks the enabled receipt stations and
 * hands the receipt and its printing tender to the print dispatcher. Email and SMS sends check the
 * address or number first and report through their boolean result whether anything was sent.
 */
package com.squareup.receipt;

import androidx.annotation.Nullable;

import com.squareup.papersignature.PaperSignatureSettings;
import com.squareup.payment.PaymentReceipt;
import com.squareup.payment.tender.BaseTender;
import com.squareup.print.OrderPrintingDispatcher;
import com.squareup.print.PrinterStation;
import com.squareup.print.PrinterStations;
import com.squareup.print.payload.PaymentReceiptPayloadFactory;
import com.squareup.print.payload.ReceiptPayload;
import com.squareup.text.Emails;
import com.squareup.text.PhoneNumberHelper;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;

public class RealReceiptSender implements ReceiptSender {

  private final OrderPrintingDispatcher orderPrintingDispatcher;
  private final ReceiptAnalytics analytics;
  private final PaperSignatureSettings paperSignatureSettings;
  private final PhoneNumberHelper phoneNumbers;
  private final ReceiptValidator receiptValidator;
  private final PrinterStations printerStations;

  @Inject public RealReceiptSender(
      OrderPrintingDispatcher orderPrintingDispatcher,
      ReceiptAnalytics analytics,
      PaperSignatureSettings paperSignatureSettings,
      PhoneNumberHelper phoneNumbers,
      ReceiptValidator receiptValidator,
      PrinterStations printerStations) {
    this.orderPrintingDispatcher = orderPrintingDispatcher;
    this.analytics = analytics;
    this.paperSignatureSettings = paperSignatureSettings;
    this.phoneNumbers = phoneNumbers;
    this.receiptValidator = receiptValidator;
    this.printerStations = printerStations;
  }

  /**
   * Receipts that cannot be auto printed are dropped before any wait is scheduled, so no callback
   * ever runs for them.
   */
  @Override public void autoPrintValidatedReceipt(PaymentReceipt receipt) {
    if (!receipt.canAutoPrintReceipt()) {
      return;
    }

    receiptValidator.waitForReceiptNumber(receipt, ReceiptPayload.RenderType.RECEIPT,
        (validatedReceipt, tender, renderType) -> {
          // Stations are looked up inside the callback, so a station enabled or disabled during
          // the up-to-3000 ms wait is taken into account.
          autoPrintReceipt(validatedReceipt, tender,
              printerStations.getEnabledStationsFor(PrinterStation.Role.RECEIPTS));
        });
  }

  /**
   * Waits for the receipt number, then auto prints the receipt to all enabled receipt stations.
   *
   * @param receipt Receipt that may be printed.
   * @return Observable that emits true once the receipt was auto printed, or false if the receipt
   * can't be auto printed or printing failed.
   */
  @Override public Observable<Boolean> onMaybeAutoPrintReceipt(PaymentReceipt receipt) {
    if (!receipt.canAutoPrintReceipt()) {
      return Observable.just(false);
    }

    // The validator retries every 250 ms up to 12 times and then emits the receipt even if it
    // still has no number. So false here comes only from an error raised while dispatching inside
    // map.
    return receiptValidator.waitForReceiptNumber(receipt)
        .map(validatedReceipt -> {
          List<PrinterStation> stationsToPrint = printerStations
              .getEnabledStationsFor(PrinterStation.Role.RECEIPTS);
          autoPrintReceipt(
              validatedReceipt,
              PaymentReceiptPayloadFactory.getTenderForPrinting(validatedReceipt),
              stationsToPrint);

          return true;
        })
        .onErrorReturn(throwable -> false);
  }

  /**
   * With both signature settings on and a tender that needs one, this prints two auth slips, the
   * first with (enabled, false) and the second with (true, true), then the itemized receipt. With
   * either signature condition false, only the itemized receipt is printed.
   */
  @Override public void autoPrintReceipt(
      PaymentReceipt receipt,
      BaseTender tender,
      Collection<PrinterStation> stationsToPrint) {
    boolean isPrintSignatureEnabled = paperSignatureSettings.isSignOnPrintedReceiptEnabled();
    boolean isPrintRenderedChargeEnabled =
        paperSignatureSettings.isPrintAdditionalAuthSlipEnabled();
    boolean isSignatureNeeded =
        PrintedReceiptSettings.INSTANCE.tenderRequiresPrintedReceipt(tender);

    // Print the auth slip and, if the setting is enabled, an additional one.
    if (isPrintSignatureEnabled && isSignatureNeeded) {
      orderPrintingDispatcher.printAuthSlip(receipt, tender, isPrintRenderedChargeEnabled,
          false, stationsToPrint);
      if (isPrintRenderedChargeEnabled) {
        orderPrintingDispatcher.printAuthSlip(receipt, tender, true,
            true, stationsToPrint);
      }
    }

    // The itemized receipt is printed whatever the signature settings are.
    orderPrintingDispatcher.autoPrintItemizedReceipt(receipt, tender, stationsToPrint);
  }

  @Override public void printValidatedReceipt(PaymentReceipt receipt,
      ReceiptPayload.RenderType renderType) {
    receiptValidator.waitForReceiptNumber(receipt, renderType,
        (validatedReceipt, tender, renderType1) -> {
          List<PrinterStation> stationsToPrint = printerStations
              .getEnabledStationsFor(PrinterStation.Role.RECEIPTS);
          // renderType1 is the same renderType passed in, carried back through the callback.
          orderPrintingDispatcher.printItemizedReceipt(validatedReceipt, tender, renderType1,
              stationsToPrint);
        });
  }

  @Override public Observable<Boolean> onMaybePrintReceipt(
      PaymentReceipt receipt,
      ReceiptPayload.RenderType renderType) {
    // Unlike onMaybeAutoPrintReceipt, stations are read here at call time, before the wait for the
    // receipt number.
    return onMaybePrintReceipt(receipt, renderType,
        printerStations.getEnabledStationsFor(PrinterStation.Role.RECEIPTS));
  }

  @Override public Observable<Boolean> onMaybePrintReceipt(
      PaymentReceipt receipt,
      ReceiptPayload.RenderType renderType,
      Collection<PrinterStation> stationsToPrint) {
    return receiptValidator.waitForReceiptNumber(receipt)
        .map(validatedReceipt -> {
          orderPrintingDispatcher.printItemizedReceipt(
              validatedReceipt,
              PaymentReceiptPayloadFactory.getTenderForPrinting(validatedReceipt),
              renderType,
              stationsToPrint);
          return true;
        })
        .onErrorReturn(throwable -> false);
  }

  @Override
  public boolean trySendEmailReceipt(PaymentReceipt receipt, String email) {
    if (Emails.isValid(email)) {
      // The second flag is false for an explicit address and true for the default one (see
      // sendEmailReceiptToDefault), and it is logged only after the address passes validation.
      analytics.logEmail(false, false);
      receipt.email(email);
      return true;
    }
    return false;
  }

  @Override public void sendEmailReceiptToDefault(PaymentReceipt receipt) {
    analytics.logEmail(false, true);
    receipt.emailDefault();
  }

  @Override
  public boolean trySendSmsReceipt(PaymentReceipt receipt, String smsNumber) {
    if (isValidSmsNumber(smsNumber)) {
      analytics.logSms(false, false);
      receipt.sms(smsNumber);
      return true;
    }
    return false;
  }

  @Override public void sendSmsReceiptToDefault(PaymentReceipt receipt) {
    analytics.logSms(false, true);
    receipt.smsDefault();
  }

  /**
   * Declining notifies the receipt first, then records that no receipt channel was chosen.
   */
  @Override public void receiptDeclined(PaymentReceipt receipt) {
    receipt.decline();
    analytics.logNone();
  }

  @Override public boolean isItemizedReceiptsEnabled() {
    // True when at least one station is enabled for the RECEIPTS role.
    return !printerStations.getEnabledStationsFor(PrinterStation.Role.RECEIPTS).isEmpty();
  }

  private boolean isValidSmsNumber(@Nullable String number) {
    // A null number is rejected before it reaches the phone number helper.
    return number != null && phoneNumbers.isValid(number);
  }
}
