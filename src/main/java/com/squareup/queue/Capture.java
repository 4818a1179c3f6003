/*
 * Sends a capture for an earlier card authorization to the payment service, as a serializable
 * queued task, and records the outcome. The transient fields are not serialized, so
 * inject(component) must fill them before execute runs. execute builds a CaptureMessage from the
 * stored data through createMessage and handles the response on an idle handler of messageQueue.
 * On success it logs the capture, passes the server payment id to afterCapture and links it to the
 * ticket. On failure it sets failed and queues an UploadFailure task. Money is held in proto
 * fields and legacy fields, and the getters launder between the two.
 */
package com.squareup.queue;

import androidx.annotation.VisibleForTesting;

import com.squareup.RegisterGsonProvider;
import com.squareup.activity.BillHistoryHelper;
import com.squareup.billhistory.model.BillHistory;
import com.squareup.money.MoneyBuilder;
import com.squareup.payment.ledger.TransactionLedgerManager;
import com.squareup.payment.offline.StoreAndForwardUtils;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.protos.common.Money;
import com.squareup.queue.retrofit.RetrofitQueue;
import com.squareup.server.SimpleResponse;
import com.squareup.server.SquareCallback;
import com.squareup.server.payment.AdjustmentMessage;
import com.squareup.server.payment.CaptureMessage;
import com.squareup.server.payment.CaptureResponse;
import com.squareup.server.payment.CaptureType;
import com.squareup.server.payment.CustomerPresence;
import com.squareup.server.payment.ItemModel;
import com.squareup.server.payment.ItemizationMessage;
import com.squareup.server.payment.ItemizationsMessage;
import com.squareup.server.payment.PaymentService;
import com.squareup.settings.LastCapturePaymentId;
import com.squareup.settings.LocalSetting;
import com.squareup.tickets.Tickets;
import com.squareup.util.Res;
import com.squareup.util.SquareMessageQueue;
import com.squareup.util.Strings;
import com.squareup.util.Times;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import shadow.com.squareup.Card;

/**
 * Captures an authorized card.
 */
@Deprecated
public class Capture implements CaptureTask {
  /**
   * Changing this value would make instances already stored with it fail to deserialize.
   */
  private static final long serialVersionUID = 0L;

  /**
   * These transient fields are skipped by serialization, so they stay null after construction or
   * read-back until inject(component) runs.
   */
  @Inject @Tasks transient RetrofitQueue taskQueue;
  @Inject transient Tickets tickets;
  @Inject transient PaymentService paymentService;
  @Inject transient SquareMessageQueue messageQueue;
  @Inject transient AfterCapture afterCapture;
  @Inject transient TransactionLedgerManager transactionLedgerManager;
  @Inject @LastCapturePaymentId transient LocalSetting<String> lastCapturePaymentId;

  /**
   * The constructors here leave these null or copy them, so they hold values only when read back
   * from serialized data; getTotal, getTip and getTax fall back to them through launderMoney.
   */
  private final com.squareup.Money total;
  private final com.squareup.Money tip;
  private final com.squareup.Money tax;

  private final com.squareup.protos.common.Money totalMoney;
  private final com.squareup.protos.common.Money tipMoney;
  private final com.squareup.protos.common.Money taxMoney;

  /**
   * These are not final so that getAdjustments and getItemizations can fill them lazily from the
   * JSON strings and cache the result.
   */
  private List<AdjustmentMessage> adjustmentList;
  private List<ItemizationMessage> itemizationList;
  /**
   * This is not final so that readObject can replace a missing value after default
   * deserialization.
   */
  private Card.Brand cardBrand;

  private final String authorizationId;
  private final CaptureType captureType;
  private final String unmaskedDigits;
  private final String receiptNote;
  private final long time;
  private final CustomerPresence customerPresence;
  private final List<ItemModel> itemsModel;
  /**
   * These JSON forms are set only through legacyCaptureForTesting; the public constructor passes
   * null, and the getters parse them only when the matching list is null.
   */
  private final String adjustments;
  private final String itemizations;
  final String ticketId;
  final String uuid;

  final FutureReceipt receipt;
  final String signatureData;

  /**
   * This is set when the server answers unsuccessfully and is carried over by the copy
   * constructor.
   */
  boolean failed;

  public Capture(String authorizationId, boolean captureForced, //
      com.squareup.protos.common.Money totalMoney, //
      com.squareup.protos.common.Money tipMoney, //
      com.squareup.protos.common.Money taxMoney, //
      List<AdjustmentMessage> adjustments, //
      List<ItemizationMessage> itemizations, //
      Card.Brand cardBrand, //
      String unmaskedDigits, //
      String receiptNote, //
      String signatureData, //
      long timestamp, //
      CustomerPresence customerPresence, List<ItemModel> itemsModel, String ticketId, String uuid) {
    // Null lists become empty lists here, so the getters never reach the JSON branch for these
    // instances.
    this(authorizationId, captureForced, totalMoney, tipMoney, taxMoney,
        adjustments != null ? adjustments : Collections.<AdjustmentMessage>emptyList(),
        itemizations != null ? itemizations : Collections.<ItemizationMessage>emptyList(),
        cardBrand, unmaskedDigits, receiptNote, signatureData, timestamp, customerPresence,
        itemsModel, null, null, ticketId, uuid);
  }

  static Capture legacyCaptureForTesting(String authorizationId,
      com.squareup.protos.common.Money totalMoney,
      com.squareup.protos.common.Money tipMoney,
      com.squareup.protos.common.Money taxMoney, List<AdjustmentMessage> adjustments,
      List<ItemizationMessage> itemizations, Card.Brand cardBrand, String unmaskedDigits,
      String receiptNote, String signatureData, long timestamp, CustomerPresence customerPresence) {
    // Null lists are passed and the lists are serialized to JSON instead, so the getters exercise
    // the lazy parsing path; captureForced is false, which gives CAPTURE_CLIENT_INITIATED_TIMEOUT.
    return new Capture(authorizationId, false, totalMoney, tipMoney, taxMoney, null, //
        null, cardBrand, unmaskedDigits, receiptNote, signatureData, timestamp, customerPresence,
        null, RegisterGsonProvider.gson().toJson(adjustments),
        RegisterGsonProvider.gson().toJson(itemizations), null, null);
  }

  private Capture(String authorizationId, boolean captureForced, //
      com.squareup.protos.common.Money totalMoney, //
      com.squareup.protos.common.Money tipMoney, //
      com.squareup.protos.common.Money taxMoney, //
      List<AdjustmentMessage> adjustments, //
      List<ItemizationMessage> itemizations, //
      Card.Brand cardBrand, //
      String unmaskedDigits, //
      String receiptNote, //
      String signatureData, //
      long timestamp, //
      CustomerPresence customerPresence, List<ItemModel> itemsModel, String adjustJson,
      String itemizationsJson, String ticketId, String uuid) { //
    this.authorizationId = authorizationId;
    // true gives CAPTURE_HUMAN_INITIATED and false gives CAPTURE_CLIENT_INITIATED_TIMEOUT.
    this.captureType =
        captureForced ? CaptureType.CAPTURE_HUMAN_INITIATED
            : CaptureType.CAPTURE_CLIENT_INITIATED_TIMEOUT;
    this.totalMoney = totalMoney;
    this.tipMoney = tipMoney;
    this.taxMoney = taxMoney;
    this.adjustmentList = adjustments;
    this.itemizationList = itemizations;
    this.cardBrand = cardBrand;
    this.unmaskedDigits = unmaskedDigits;
    this.receiptNote = receiptNote;
    this.signatureData = signatureData;
    this.time = timestamp;
    this.customerPresence = customerPresence;
    this.itemsModel = itemsModel;
    this.adjustments = adjustJson;
    this.itemizations = itemizationsJson;
    // receipt and the legacy money fields are always null from this constructor, so the money
    // getters rely on the proto fields.
    this.receipt = null;
    this.tax = null;
    this.tip = null;
    this.total = null;
    this.ticketId = ticketId;
    this.uuid = uuid;
  }

  /**
   * With redact true, a non-null receipt note or signature becomes a fixed marker string and a
   * null one stays null; with redact false both become null. Either way itemsModel and receipt are
   * dropped, while the lists are shared with the original by reference.
   */
  private Capture(Capture original, boolean redact) {
    this.authorizationId = original.authorizationId;
    this.captureType = original.captureType;
    this.totalMoney = original.totalMoney;
    this.tipMoney = original.tipMoney;
    this.taxMoney = original.taxMoney;
    this.adjustmentList = original.adjustmentList;
    this.itemizationList = original.itemizationList;
    this.cardBrand = original.cardBrand;
    this.unmaskedDigits = original.unmaskedDigits;
    // For example, redact true with note "abc" gives "REDACTED_receiptNote", and redact false with
    // the same note gives null.
    this.receiptNote = redact && original.receiptNote != null ? "REDACTED_receiptNote" : null;
    this.signatureData = redact && original.signatureData != null ? "REDACTED_signatureData" : null;
    this.time = original.time;
    this.customerPresence = original.customerPresence;
    this.itemsModel = null;
    this.receipt = null;
    this.adjustments = original.adjustments;
    this.itemizations = original.itemizations;
    this.failed = original.failed;
    this.total = original.total;
    this.tip = original.tip;
    this.tax = original.tax;
    this.ticketId = original.ticketId;
    this.uuid = original.uuid;
  }

  public Card.Brand getCardBrand() {
    return cardBrand;
  }

  public CaptureType getCaptureType() {
    // Task files from the past might lack this field.
    return captureType == null ? CaptureType.CAPTURE_HUMAN_INITIATED : captureType;
  }

  public String getUnmaskedDigits() {
    return unmaskedDigits;
  }

  @Override public String getAuthorizationId() {
    return authorizationId;
  }

  public String getSignatureData() {
    return signatureData;
  }

  /**
   * Launders between the proto and the legacy tip fields; may return null.
   */
  public Money getTip() {
    return com.squareup.Money.launderMoney(tipMoney, tip);
  }

  /**
   * Launders between the proto and the legacy tax fields; falls back to zero USD.
   */
  public Money getTax() {
    Money taxMoney = com.squareup.Money.launderMoney(this.taxMoney, tax);
    return taxMoney == null ? MoneyBuilder.of(0L, CurrencyCode.USD) : taxMoney;
  }

  public String getReceiptNote() {
    return receiptNote;
  }

  @Override public long getTime() {
    return time;
  }

  @Override public String getTicketId() {
    return ticketId;
  }

  @VisibleForTesting public String getTicketCloseClientUuid() {
    return uuid;
  }

  /**
   * Launders between the proto and the legacy total fields.
   */
  @Override public Money getTotal() {
    return com.squareup.Money.launderMoney(totalMoney, total);
  }

  public boolean isFailed() {
    return failed;
  }

  void setFailed(boolean failed) {
    this.failed = failed;
  }

  @Override public List<AdjustmentMessage> getAdjustments() {
    // The parsed or empty list is stored in adjustmentList, so the JSON is parsed at most once per
    // instance.
    if (adjustmentList == null) {
      if (Strings.isBlank(adjustments)) {
        adjustmentList = Collections.emptyList();
      } else {
        adjustmentList =
            RegisterGsonProvider.gson().fromJson(adjustments, Itemize.adjustmentListType());
      }
    }
    return adjustmentList;
  }

  @Override public List<ItemizationMessage> getItemizations() {
    // This works like getAdjustments, using the itemization list type for Gson.
    if (itemizationList == null) {
      if (Strings.isBlank(itemizations)) {
        itemizationList = Collections.emptyList();
      } else {
        itemizationList =
            RegisterGsonProvider.gson().fromJson(itemizations, Itemize.itemizationListType());
      }
    }
    return itemizationList;
  }

  public List<ItemModel> getItemsModel() {
    return itemsModel;
  }

  @Override public void logEnqueued(TransactionLedgerManager transactionLedgerManager) {
    transactionLedgerManager.logCaptureEnqueued(this);
  }

  @Override public void execute(final SquareCallback<SimpleResponse> callback) {
    // The setting is cleared before the store-and-forward check, so it is empty even when that
    // check ends the call.
    lastCapturePaymentId.set("");

    // When the helper returns true, nothing is sent to the payment service and execute makes no
    // further callback itself.
    if (StoreAndForwardUtils.clientErrorIfStoreAndForwardPayment(this, authorizationId, callback)) {
      return;
    }

    final CaptureMessage capture = createMessage();

    paymentService.capture(capture, new SquareCallback<CaptureResponse>() {
      @Override public void call(final CaptureResponse response) {
        // The response is handled later on the message queue's idle handler rather than inside the
        // service callback.
        messageQueue.addIdleHandler(() -> {
          try {
            if (response.isSuccessful()) {
              transactionLedgerManager.logCaptureProcessed(Capture.this);

              String paymentId = response.payment_id;

              afterCapture.enqueueForCapturedPayment(paymentId, receipt, signatureData);
            } else {
              transactionLedgerManager.logCaptureFailed(Capture.this, response.getMessage());
              // failed is set before uploadFailedCapture, so the UploadFailure task built from
              // this instance sees it as failed.
              failed = true;
              uploadFailedCapture();
            }
          } finally {
            // The ticket is relinked only for a successful response with a ticket id, pairing the
            // server payment id with the client uuid; the callback then gets the response even if
            // the try block threw.
            if (ticketId != null && response.isSuccessful()) {
              tickets.updateTerminalId(ticketId, new IdPair(response.payment_id, uuid));
            }
            callback.call(response);
          }
          return false;
        });
      }

      @Override public void sessionExpired() {
        callback.sessionExpired();
      }

      @Override public void unexpectedError(Throwable error) {
        try {
          // An unexpected error also queues a failure upload, but it does not set failed; the
          // finally block still reports the error to the callback if enqueuing throws.
          uploadFailedCapture();
        } finally {
          callback.unexpectedError(error);
        }
      }

      // Client, server and network errors are passed straight through, without a failure upload.
      @Override public void clientError(CaptureResponse captureResponse, int statusCode) {
        callback.clientError(captureResponse, statusCode);
      }

      @Override public void serverError(int statusCode) {
        callback.serverError(statusCode);
      }

      @Override public void networkError() {
        callback.networkError();
      }
    });
  }

  public CaptureMessage createMessage() {
    ItemizationsMessage itemizations = //
        ItemizationsMessage.forCapture(authorizationId, getAdjustments(), getItemizations(),
            receiptNote, itemsModel);
    // getTotal must not return null, because its amount and currency are read unconditionally. A
    // null tip is sent as 0 and a missing tax as 0 through getTax, so a capture with a total of
    // 500 and no tip or tax sends 500, 0 and 0.
    com.squareup.protos.common.Money total = getTotal();
    com.squareup.protos.common.Money tip = getTip();
    return new CaptureMessage(total.amount, authorizationId, getCaptureType(),
        total.currency_code.name(), customerPresence, itemizations, //
        Times.asIso8601(new Date(time)), getTax().amount, tip == null ? 0L : tip.amount);
  }

  final void uploadFailedCapture() {
    // This needs taskQueue to be injected first.
    taskQueue.add(new UploadFailure.ForCapture(this));
  }

  @Override public BillHistory asBill(Res res) {
    return BillHistoryHelper.asCaptureBuilder(this, res, true).build();
  }

  /**
   * The log copy keeps markers in place of a receipt note and signature, so a log shows whether
   * they were present without showing their content.
   */
  @Override public Capture secureCopyWithoutPIIForLogs() {
    return new Capture(this, true);
  }

  /**
   * Copy without receipt note, signature data and items model.
   */
  public Capture secureCopyWithoutPIIForStoreAndForwardPayments() {
    return new Capture(this, false);
  }

  @Override public String toString() {
    // The receipt note is printed in full but the signature only by length, and building the
    // string may trigger the lazy JSON parsing of both lists.
    return "Capture{"
        + "authorizationId='" + authorizationId
        + '\''
        + ", failed='" + failed
        + '\''
        + ", receiptNote='" + receiptNote
        + '\''
        + ", signatureData len " + (signatureData != null ? signatureData.length() : "[null]")
        + ", time=" + time
        + ", tip=" + getTip()
        + ", tax=" + getTax()
        + ", total=" + getTotal()
        + ", adjustmentList=" + Arrays.deepToString(getAdjustments().toArray())
        + ", itemizationList=" + Arrays.deepToString(getItemizations().toArray())
        + ", customerPresence=" + customerPresence
        + '}';
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    // Default deserialization fills the non-transient fields, and a stored null card brand is then
    // replaced by UNKNOWN.
    in.defaultReadObject();
    if (cardBrand == null) {
      cardBrand = Card.Brand.UNKNOWN;
    }
  }

  @Override public void inject(TransactionTasksComponent component) {
    // This must run after construction or deserialization and before execute, asTaskQueue use or
    // uploadFailedCapture.
    component.inject(this);
  }
}
