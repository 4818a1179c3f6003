package com.squareup.receipt;

import androidx.annotation.NonNull;

import com.squareup.payment.PaymentReceipt;
import com.squareup.payment.tender.BaseTender;
import com.squareup.print.PrinterStation;
import com.squareup.print.payload.ReceiptPayload;

import java.util.Collection;

import rx.Observable;

/**
 * Abstraction over sending receipts to manage things like printing dispatch, email and SMS
 * validation, choosing the proper email or SMS to go off, and analytics.
 */
public interface ReceiptSender {

  /**
   * Waits for the receipt number, then auto prints the receipt and auth slips to all enabled
   * receipt stations, if the receipt can be auto printed.
   *
   * @param receipt Receipt to auto print.
   */
  void autoPrintValidatedReceipt(PaymentReceipt receipt);

  /**
   * Waits for the receipt number, then auto prints the receipt.
   *
   * @param receipt Receipt to auto print.
   * @return Observable indicating if autoPrint was called.
   */
  Observable<Boolean> onMaybeAutoPrintReceipt(PaymentReceipt receipt);

  /**
   * Skips the validation step, and prints the receipt to the given printer stations.
   *
   * @param receipt Receipt to potentially print.
   * @param tender Tender to apply to the receipt at printing time.
   * @param stationsToPrint Printer stations where the receipt should be printed.
   */
  void autoPrintReceipt(
      PaymentReceipt receipt,
      BaseTender tender,
      Collection<PrinterStation> stationsToPrint);

  /**
   * Waits for the receipt number, then prints the receipt to all enabled receipt stations.
   *
   * @param receipt Receipt to print.
   * @param renderType Type of the receipt or reprint.
   */
  void printValidatedReceipt(PaymentReceipt receipt, ReceiptPayload.RenderType renderType);

  /**
   * Waits for the receipt number, then prints the receipt to all enabled receipt stations.
   *
   * @param receipt Receipt to potentially print.
   * @param renderType Type of the receipt or reprint.
   * @return Observable indicating whether print was actually dispatched.
   */
  Observable<Boolean> onMaybePrintReceipt(PaymentReceipt receipt,
      ReceiptPayload.RenderType renderType);

  /**
   * Waits for the receipt number, then prints the receipt to the given printer stations.
   *
   * @param receipt Receipt to potentially print.
   * @param renderType Type of the receipt or reprint.
   * @param stationsToPrint Printer stations where the receipt should be printed.
   * @return Observable indicating whether print was actually dispatched.
   */
  Observable<Boolean> onMaybePrintReceipt(
      PaymentReceipt receipt,
      ReceiptPayload.RenderType renderType,
      Collection<PrinterStation> stationsToPrint);

  /**
   * Sends an email receipt via the receipt object, if the email is valid.
   *
   * @param receipt Receipt to send.
   * @param email Email address to send to.
   * @return Whether or not the email was dispatched.
   */
  boolean trySendEmailReceipt(@NonNull PaymentReceipt receipt, String email);

  /**
   * Sends an email receipt via the receipt object to the default address.
   *
   * @param receipt Receipt to send.
   */
  void sendEmailReceiptToDefault(@NonNull PaymentReceipt receipt);

  /**
   * Sends an SMS receipt via the receipt object, if the SMS number is valid.
   *
   * @param receipt Receipt to send.
   * @param smsNumber Phone number to send to.
   * @return Whether or not the SMS was dispatched.
   */
  boolean trySendSmsReceipt(@NonNull PaymentReceipt receipt, String smsNumber);

  /**
   * Sends an SMS receipt via the receipt object to the default number.
   *
   * @param receipt Receipt to send.
   */
  void sendSmsReceiptToDefault(@NonNull PaymentReceipt receipt);

  /**
   * Notifies the receipt that the user declined to send the receipt.
   *
   * @param receipt Receipt that was declined.
   */
  void receiptDeclined(PaymentReceipt receipt);

  /**
   * Returns whether any printer station is enabled for receipts.
   */
  boolean isItemizedReceiptsEnabled();
}
