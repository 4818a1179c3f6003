package com.squareup.receipt;

import com.squareup.ForLoggedIn;
import com.squareup.logging.RemoteLog;
import com.squareup.payment.Payment;
import com.squareup.payment.PaymentReceipt;
import com.squareup.payment.tender.BaseTender;
import com.squareup.print.payload.PaymentReceiptPayloadFactory;
import com.squareup.print.payload.ReceiptPayload;
import com.squareup.server.bills.BillListServiceHelper;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.thread.Computation;
import com.squareup.thread.Main;
import com.squareup.thread.executor.StoppableSerialExecutor;
import com.squareup.util.Strings;
import com.squareup.util.rx.RxRetryStrategies;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.Scheduler;

/**
 * Delays printing until a local payment has its receipt number, bounding the wait so printing
 * still goes ahead without one.
 */
public class ReceiptValidator {

  /** The maximum amount of time in ms to wait for the receipt number. */
  static final long RECEIPT_MAX_WAIT_MS = 3000L;

  /**
   * The time in ms to wait between retries loading the receipt.
   */
  static final long RECEIPT_RETRY_MS = 250;

  /**
   * The number of retries for loading the receipt.
   */
  static final int RECEIPT_MAX_RETRIES = (int) (RECEIPT_MAX_WAIT_MS / RECEIPT_RETRY_MS);

  /**
   * The time in ms to wait between retries loading the signature.
   */
  static final long SIGNATURE_RETRY_MS = 1000L;

  /**
   * The number of retries for loading the signature.
   */
  static final int SIGNATURE_MAX_RETRIES = 10;

  private final Scheduler mainScheduler;
  private final Scheduler computationScheduler;
  private final StoppableSerialExecutor loggedInExecutor;
  private final BillListServiceHelper billService;
  private final AccountStatusSettings settings;

  @Inject public ReceiptValidator(@ForLoggedIn StoppableSerialExecutor loggedInExecutor,
      @Main Scheduler mainScheduler,
      @Computation Scheduler computationScheduler,
      BillListServiceHelper billService,
      AccountStatusSettings settings) {
    this.loggedInExecutor = loggedInExecutor;
    this.mainScheduler = mainScheduler;
    this.computationScheduler = computationScheduler;
    this.billService = billService;
    this.settings = settings;
  }

  /**
   * Waits for the receipt to be ready to print, then calls the callback with the receipt and
   * the tender cast as the right type (for printing).
   * @param receipt The receipt to print.
   * @param renderType the type of the receipt or reprint
   * @param callback The callback that gets called when the receipt can be printed.
   */
  public void waitForReceiptNumber(PaymentReceipt receipt, ReceiptPayload.RenderType renderType,
      ReceiptNumberReadyCallback callback) {
    // The tender is resolved before the wait, so a delayed callback receives the tender as of this
    // call.
    final BaseTender tenderForPrinting =
        PaymentReceiptPayloadFactory.getTenderForPrinting(receipt);
    if (hasReceiptNumber(receipt)) {
      callback.onReceiptNumberReady(receipt, tenderForPrinting, renderType);
    } else {
      // A receipt that is not ready is not checked again; the callback fires once on the logged-in
      // executor after the full 3000 ms, whether or not the number has arrived.
      loggedInExecutor.executeDelayed(
          () -> callback.onReceiptNumberReady(receipt, tenderForPrinting, renderType),
          RECEIPT_MAX_WAIT_MS);
    }
  }

  /**
   * Waits for the receipt to have a receipt number, retrying for a limited time, and emits the
   * receipt on the main scheduler. The receipt is emitted even if the number never arrives.
   *
   * @param receipt Receipt to wait for.
   */
  public Observable<PaymentReceipt> waitForReceiptNumber(PaymentReceipt receipt) {
    return Observable.just(receipt)
        .flatMap(testedReceipt -> {
          if (hasReceiptNumber(testedReceipt)) {
            return Observable.just(testedReceipt);
          }
          // The error drives retryWhen; each retry subscribes again to just(receipt) and reads the
          // number afresh.
          return Observable.error(new ReceiptNotPrintableException("Receipt number is missing"));
        })
        .retryWhen(
            RxRetryStrategies.noBackoffThenError(RECEIPT_MAX_RETRIES, RECEIPT_RETRY_MS,
                TimeUnit.MILLISECONDS, computationScheduler))
          .observeOn(mainScheduler)
          .onErrorReturn(throwable -> receipt);
  }

  private boolean hasReceiptNumber(PaymentReceipt receipt) {
    Payment payment = receipt.getPayment();
    // Non-local payments count as ready even without a receipt number; only local ones wait.
    return !Strings.isBlank(payment.getReceiptNumber()) || !payment.isLocalPayment();
  }

  private <T> Observable.Transformer<T, T> withSignatureRetry() {
    return observable -> observable
        .retryWhen(
            RxRetryStrategies.noBackoffThenError(SIGNATURE_MAX_RETRIES, SIGNATURE_RETRY_MS,
                TimeUnit.MILLISECONDS, computationScheduler))
        .doOnError(throwable -> {
          if (throwable instanceof ReceiptNotPrintableException) {
            RemoteLog.w(throwable);
          }
        })
        .observeOn(mainScheduler);
  }

  public interface ReceiptNumberReadyCallback {
    /**
     * Receipt is ready to be printed.
     * @param receipt Receipt to print.
     * @param tender Tender to print.
     * @param renderType The type of the receipt or reprint.
     */
    void onReceiptNumberReady(PaymentReceipt receipt, BaseTender tender,
        ReceiptPayload.RenderType renderType);
  }
}
