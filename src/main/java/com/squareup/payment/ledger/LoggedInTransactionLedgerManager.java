/*
 * Records payment-flow events as encrypted ledger entries and exports them for support. Each log
 * method builds a LedgerEntry tagged with a TransactionType and the user id, and addEntry then
 * serializes it with Gson, encrypts it and stores it through the db helper, all on fileExecutor.
 * With no encryptor, or on an invalid key, the entry is dropped, so nothing is persisted. There
 * are three export paths: emailLedger writes every entry to a JSON file and opens a mail app,
 * uploadLedger sends entries through the uploader either in streamed chunks or all at once, and
 * uploadLedgerWithDiagnosticsData adds an encrypted file attachment to one entry.
 */
package com.squareup.payment.ledger;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.squareup.card.CardBrands;
import com.squareup.encryption.JweEncryptor;
import com.squareup.logging.RemoteLog;
import com.squareup.payment.offline.BillInFlight;
import com.squareup.payment.offline.StoredPayment;
import com.squareup.payment.tender.BaseTender;
import com.squareup.phrase.Phrase;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.AddTender;
import com.squareup.protos.client.bills.AddTendersRequest;
import com.squareup.protos.client.bills.AddTendersResponse;
import com.squareup.protos.client.bills.CancelBillRequest;
import com.squareup.protos.client.bills.CancelBillResponse;
import com.squareup.protos.client.bills.CaptureTendersRequest;
import com.squareup.protos.client.bills.CaptureTendersResponse;
import com.squareup.protos.client.bills.CardTender;
import com.squareup.protos.client.bills.CompleteBillRequest;
import com.squareup.protos.client.bills.CompleteBillResponse;
import com.squareup.protos.client.bills.IssueRefundsRequest;
import com.squareup.protos.client.bills.IssueRefundsResponse;
import com.squareup.protos.client.bills.RemoveTendersRequest;
import com.squareup.protos.client.bills.RemoveTendersResponse;
import com.squareup.protos.client.bills.Tender;
import com.squareup.queue.Cancel;
import com.squareup.queue.Capture;
import com.squareup.settings.server.Features;
import com.squareup.util.Clock;
import com.squareup.util.Data;
import com.squareup.util.Files;
import com.squareup.util.Intents;
import com.squareup.util.Streams;
import com.squareup.util.Strings;
import com.squareup.util.Throwables;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.SerialDisposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;

import shadow.com.google.gson.Gson;
import shadow.okio.ByteString;
import shadow.timber.log.Timber;

/**
 * Keeps track of financial transactions per log-in session. Ledger entries are only stored
 * when an encryptor is available.
 */
class LoggedInTransactionLedgerManager implements MaybeTransactionLedgerManager {
  private static final String RECIPIENT = "support@mail.example";
  private static final String SUBJECT = "Support Ledger";
  private static final String BODY = "See attachment";
  private static final String TRANSACTION_LEDGER_TEMP_FILE = "{token}.json";
  /**
   * Recipient, subject and body are URI-encoded once here. The {token} placeholder is left in
   * place and filled later by createEmailIntent with the raw token, not an encoded one.
   */
  private static final String MAILTO_URI =
      "mailto:" + Uri.encode(RECIPIENT) + "?subject=" + Uri.encode(SUBJECT)
          + " ({token})&body=" + Uri.encode(BODY);

  private final Context context;
  private final Gson gson;
  private final String userId;
  private final Executor fileExecutor;
  private final Clock clock;
  private final TransactionLedgerUploader transactionLedgerUploader;
  /**
   * Null when createEncryptor fails. In that case encrypt always returns null, so addEntry stores
   * nothing and diagnostics uploads carry no attachment.
   */
  @Nullable private final JweEncryptor<LedgerKey> encryptor;
  private final TransactionLedgerDbHelper helper;
  private final Features features;

  /**
   * Tag stored in each entry. Each public log method uses one tag for its own entry, and
   * logAddTendersRequest also emits one ADD_TENDER entry per tender.
   */
  enum TransactionType {
    AUTO_VOID, CAPTURE_ENQUEUED, CAPTURE_PROCESSED, CAPTURE_FAILED, CANCEL_ENQUEUED,
    STORE_AND_FORWARD_READY, STORE_AND_FORWARD_ENQUEUED, STORE_AND_FORWARD_PROCESSED,
    STORE_AND_FORWARD_FAILED, STORE_AND_FORWARD_TASK_STATUS, ADD_TENDER_BEFORE_AUTH,
    ADD_TENDERS_REQUEST, ADD_TENDER, ADD_TENDERS_RESPONSE, COMPLETE_BILL_REQUEST,
    COMPLETE_BILL_RESPONSE, CANCEL_BILL_REQUEST, CANCEL_BILL_RESPONSE, ISSUE_REFUNDS_REQUEST,
    ISSUE_REFUNDS_RESPONSE, SCREEN_TRANSITION, CAPTURE_TENDER_REQUEST, CAPTURE_TENDER_RESPONSE,
    REMOVE_TENDERS_REQUEST, REMOVE_TENDERS_RESPONSE,
  }

  /**
   * Production path: opens the ledger database for this user under databaseDir. It builds the
   * encryptor, which may be null if the bundled certificate cannot be parsed.
   */
  LoggedInTransactionLedgerManager(Application application, Gson gson,
      @Data File databaseDir, String userId,
      Clock clock, Executor fileExecutor, Features features,
      TransactionLedgerUploader transactionLedgerUploader) {
    this(application, gson, userId, clock, fileExecutor,
        TransactionLedgerDbHelper.createDbHelper(application, clock, databaseDir, userId),
        createEncryptor(), features, transactionLedgerUploader);
  }

  /**
   * Takes every collaborator directly, so tests can pass a fake helper or a null encryptor.
   */
  @VisibleForTesting
  LoggedInTransactionLedgerManager(Context context, Gson gson,
      String userId, Clock clock, Executor fileExecutor, TransactionLedgerDbHelper helper,
      @Nullable JweEncryptor<LedgerKey> encryptor,
      Features features, TransactionLedgerUploader transactionLedgerUploader) {
    this.context = context;
    this.gson = gson;
    this.userId = userId;
    this.clock = clock;
    this.fileExecutor = fileExecutor;
    this.helper = helper;
    this.encryptor = encryptor;
    this.features = features;
    this.transactionLedgerUploader = transactionLedgerUploader;
  }

  /**
   * Only queues the work. It returns before expiry happens, and its order relative to queued
   * addEntry writes depends on fileExecutor.
   */
  @Override public void expireOldPayments() {
    fileExecutor.execute(helper::expireOldPayments);
  }

  @Override public void clearLedger() {
    fileExecutor.execute(helper::clearLedger);
  }

  /**
   * Unlike the other maintenance calls, this runs on the calling thread instead of fileExecutor.
   */
  @Override public void close() {
    helper.close();
  }

  /**
   * Reads and serializes every entry on the calling thread, then writes the JSON file. It starts
   * the mail activity only if some app can handle the intent. An IOException is logged and
   * swallowed, so the caller gets no signal and no mail is opened.
   */
  @Override public void emailLedger(String ssoToken) {
    try {
      String json = gson.toJson(helper.getAllEntries());
      File jsonFile = writeStringToFile(context, json, ssoToken);

      Intent intent = createEmailIntent(jsonFile, ssoToken);
      if (Intents.isIntentAvailable(intent, context)) {
        context.startActivity(intent);
      }
    } catch (IOException e) {
      RemoteLog.w(e);
    }
  }

  /**
   * The file name is the URI-encoded token plus ".json". For example, token "a/b" becomes
   * "a%2Fb.json", so characters in the token cannot add path segments. An existing file with that
   * name is truncated and overwritten.
   */
  private File writeStringToFile(Context context, String string, String ssoToken)
      throws IOException {
    File dir = context.getExternalFilesDir("com.squareup.register");
    String filename = Phrase.from("{token}.json")
        .put("token", Uri.encode(ssoToken))
        .format()
        .toString();
    File file = new File(dir, filename);
    FileOutputStream fileOutputStream = new FileOutputStream(file);
    try {
      fileOutputStream.write(string.getBytes(Strings.UTF_8));
    } finally {
      // Closing in finally releases the stream even when the write throws, and the IOException
      // still propagates to emailLedger.
      Streams.closeQuietly(fileOutputStream);
    }
    // A failed setReadable is only logged. The file is returned either way.
    boolean readable = file.setReadable(true);
    if (!readable) {
      Timber.d("Call to setReadable failed on %s", file.getAbsolutePath());
    }
    return file;
  }

  /**
   * Builds an ACTION_SENDTO mailto intent whose subject carries the token. The JSON file is
   * attached as EXTRA_STREAM using the URI from Files.getUriForFile.
   */
  private Intent createEmailIntent(File jsonFile, String ssoToken) {
    Uri uri = Uri.parse(Phrase.from(MAILTO_URI)
        .put("token", ssoToken)
        .format()
        .toString());
    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
    // NEW_TASK is required because context may be the Application rather than an Activity, and
    // starting an activity from a non-Activity context needs this flag.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra(Intent.EXTRA_STREAM, Files.getUriForFile(jsonFile, context));
    return intent;
  }

  /**
   * With the stream feature on, this uploads the full time range 0 to Long.MAX_VALUE in chunks.
   * Otherwise it loads every entry into one list and uploads it in a single call with no
   * attachment.
   */
  @Override
  public Single<TransactionLedgerManager.DiagnosticsResponse> uploadLedger() {
    if (features.isEnabled(Features.Feature.UPLOAD_SUPPORT_LEDGER_STREAM)) {
      return streamingLedgerUpload(0, Long.MAX_VALUE);
    }

    List<LedgerEntry> allLedgerEntries = helper.getAllTransactionLedgerEntries();
    return transactionLedgerUploader.uploadLedger(allLedgerEntries, null);
  }

  /**
   * A ranged upload always streams, whatever the feature flag says.
   */
  @Override
  public Single<TransactionLedgerManager.DiagnosticsResponse> uploadLedger(final long startTime,
      final long endTime) {

    return streamingLedgerUpload(startTime, endTime);
  }

  /**
   * Asks the helper for one iterable per chunk in the time range and turns each into an upload
   * Single. The returned Single does no uploading until it is subscribed. An empty chunk list
   * completes the concat at once and yields the "Success" response.
   */
  private Single<TransactionLedgerManager.DiagnosticsResponse> streamingLedgerUpload(
      final long startTime, final long endTime) {

    List<TransactionLedgerDbHelper.TransactionLedgerEntryIterable> iterators =
        helper.transactionLedgerEntriesIterators(startTime, endTime);
    List<Single<TransactionLedgerManager.DiagnosticsResponse>> results =
        new ArrayList<>(iterators.size());

    for (TransactionLedgerDbHelper.TransactionLedgerEntryIterable iterator : iterators) {
      results.add(transactionLedgerUploader.uploadLedger(iterator));
    }

    // Uploads run one after another; the first failed response is emitted, otherwise success.
    return Single.create((SingleEmitter<TransactionLedgerManager.DiagnosticsResponse> emitter) -> {
      // The SerialDisposable lets the cancellable be registered before the concat subscription
      // exists. If a failure is emitted synchronously during subscribe, the disposer is already
      // disposed, and set() then disposes the subscription immediately.
      SerialDisposable disposer = new SerialDisposable();
      emitter.setCancellable(disposer::dispose);

      Disposable subscription = Single.concat(results)
          .subscribe(response -> {
            // Emitting on the emitter disposes its cancellable, which cancels the concat. For
            // example, with three chunks where the second fails, the first response is ignored,
            // the second is emitted, and the third upload never starts.
            if (!response.success) {
              emitter.onSuccess(response);
            }
          }, emitter::onError, () -> {
            // Reached only when every chunk reported success. An upload error goes to
            // emitter.onError instead.
            emitter.onSuccess(new TransactionLedgerManager.DiagnosticsResponse(true, "Success"));
          });

      disposer.set(subscription);
    });
  }

  /**
   * Reads the whole file and encrypts it on the calling thread, then uploads it together with a
   * single entry from the helper. If encryption yields null, the upload still proceeds with a null
   * attachment.
   */
  @Override
  public Single<TransactionLedgerManager.DiagnosticsResponse> uploadLedgerWithDiagnosticsData(
      String diagnosticsDataId, File diagnosticsFile) {
    ByteString encryptedAttachment = null;
    try {
      byte[] encrypted = encrypt(Streams.read(diagnosticsFile));
      if (encrypted != null) {
        encryptedAttachment = ByteString.of(encrypted);
      }
    } catch (IOException e) {
      // A read failure is thrown directly from this method as an unchecked exception, not
      // delivered through the returned Single.
      throw Throwables.propagate(e);
    }
    return transactionLedgerUploader.uploadLedger(helper.getOneEntry(), encryptedAttachment);
  }

  /**
   * The timestamp comes from the clock at call time, and the screen name is stored as the message.
   */
  @Override public void logShowScreen(String screenName) {
    addEntry(new LedgerEntry.Builder(TransactionType.SCREEN_TRANSITION, userId)
        .setTimestamp(clock.getCurrentTimeMillis())
        .setMessage(screenName)
        .build());
  }

  /**
   * The entry is built on the caller's thread. JSON serialization, encryption and storage happen
   * later on fileExecutor. A null cipher text drops the entry silently.
   */
  private void addEntry(final LedgerEntry entry) {
    fileExecutor.execute(() -> {
      byte[] encrypted = encrypt(gson.toJson(entry));
      if (encrypted != null) {
        helper.addEntry(encrypted);
      }
    });
  }

  /**
   * Returns null both when there is no encryptor and when the key is rejected. Callers treat null
   * as "skip", and only the key failure is logged.
   */
  private byte[] encrypt(byte[] content) {
    if (encryptor != null) {
      try {
        return encryptor.compute(content).getValue();
      } catch (InvalidKeyException e) {
        RemoteLog.w(e, "Invalid transaction ledger key");
        return null;
      }
    }
    return null;
  }

  /**
   * Encodes as UTF-8 before encrypting, which is the same charset emailLedger uses when writing
   * files.
   */
  private byte[] encrypt(String content) {
    return encrypt(content.getBytes(Strings.UTF_8));
  }

  /**
   * Uses the stored payment's own time and unique key rather than the clock, so the entry reflects
   * when the payment was made.
   */
  @Override public void logStoreAndForwardPaymentEnqueued(StoredPayment payment) {
    addEntry(new LedgerEntry.Builder(TransactionType.STORE_AND_FORWARD_ENQUEUED, userId)
        .setClientUniqueKey(payment.getUniqueKey())
        .setTimestamp(payment.getTime())
        .setPaymentAmount(payment.getTotalMoney())
        .setCardBrand(payment.getCardBrand())
        .setCardPanSuffix(payment.getCardLastFour())
        .build());
  }

  @Override public void logStoreAndForwardPaymentProcessed(StoredPayment payment) {
    addEntry(new LedgerEntry.Builder(TransactionType.STORE_AND_FORWARD_PROCESSED, userId)
        .setClientUniqueKey(payment.getUniqueKey())
        .setTimestamp(payment.getTime())
        .setPaymentAmount(payment.getTotalMoney())
        .setCardBrand(payment.getCardBrand())
        .setCardPanSuffix(payment.getCardLastFour())
        .build());
  }

  /**
   * Records the failure reason and bill amount keyed by the bill's client id. No card details are
   * available on a bill here.
   */
  @Override public void logStoreAndForwardBillFailed(BillInFlight bill, String failureReason) {
    addEntry(new LedgerEntry.Builder(TransactionType.STORE_AND_FORWARD_FAILED, userId)
        .setClientUniqueKey(bill.getBillClientId())
        .setTimestamp(bill.getTimestamp())
        .setFailureReason(failureReason)
        .setPaymentAmount(bill.getAmount())
        .build());
  }

  @Override public void logStoreAndForwardBillReady(BillInFlight bill, boolean requiresSignature) {
    addEntry(new LedgerEntry.Builder(TransactionType.STORE_AND_FORWARD_READY, userId)
        .setClientUniqueKey(bill.getBillClientId())
        .setTimestamp(bill.getTimestamp())
        .setPaymentAmount(bill.getAmount())
        .build());
  }

  /**
   * Free-form status text stored as the message, with the current clock time.
   */
  @Override public void logStoreAndForwardTaskStatus(String status) {
    addEntry(new LedgerEntry.Builder(TransactionType.STORE_AND_FORWARD_TASK_STATUS, userId)
        .setTimestamp(clock.getCurrentTimeMillis())
        .setMessage(status)
        .build());
  }

  /**
   * The client id becomes the unique key and the reason is stored as the failure reason,
   * timestamped now.
   */
  @Override public void logVoidDanglingAuthorization(String clientId, String reason) {
    addEntry(new LedgerEntry.Builder(TransactionType.AUTO_VOID, userId)
        .setClientUniqueKey(clientId)
        .setTimestamp(clock.getCurrentTimeMillis())
        .setFailureReason(reason)
        .build());
  }

  /**
   * Capture entries are keyed by the server-side authorization id. getCardBrand() must be non-null
   * because .name() is called on it.
   */
  @Override public void logCaptureEnqueued(Capture capture) {
    addEntry(new LedgerEntry.Builder(TransactionType.CAPTURE_ENQUEUED, userId)
        .setServerUniqueKey(capture.getAuthorizationId())
        .setTimestamp(capture.getTime())
        .setPaymentAmount(capture.getTotal())
        .setCardBrand(capture.getCardBrand().name())
        .setCardPanSuffix(capture.getUnmaskedDigits())
        .build());
  }

  @Override public void logCaptureProcessed(Capture capture) {
    addEntry(new LedgerEntry.Builder(TransactionType.CAPTURE_PROCESSED, userId)
        .setServerUniqueKey(capture.getAuthorizationId())
        .setTimestamp(capture.getTime())
        .setPaymentAmount(capture.getTotal())
        .setCardBrand(capture.getCardBrand().name())
        .setCardPanSuffix(capture.getUnmaskedDigits())
        .build());
  }

  @Override public void logCaptureFailed(Capture capture, String reason) {
    addEntry(new LedgerEntry.Builder(TransactionType.CAPTURE_FAILED, userId)
        .setServerUniqueKey(capture.getAuthorizationId())
        .setTimestamp(capture.getTime())
        .setFailureReason(reason)
        .setPaymentAmount(capture.getTotal())
        .setCardBrand(capture.getCardBrand().name())
        .setCardPanSuffix(capture.getUnmaskedDigits())
        .build());
  }

  /**
   * Only the cancel's unique key is recorded. There is no timestamp or amount.
   */
  @Override public void logCancelEnqueued(Cancel cancel) {
    addEntry(new LedgerEntry.Builder(TransactionType.CANCEL_ENQUEUED, userId)
        .setClientUniqueKey(cancel.getUniqueKey())
        .build());
  }

  /**
   * Card brand and PAN suffix are filled only when the tender is a card tender. Otherwise both
   * stay null. The full proto tender is attached as details.
   */
  @Override public void logAddTenderBeforeAuth(BaseTender tender) {
    Tender protoTender = tender.requireTender();
    CardTender cardTender = protoTender.method.card_tender;
    String cardBrand = cardTender == null
        ? null : CardBrands.toCardBrand(cardTender.card.brand).name();
    String pan = cardTender == null ? null : cardTender.card.pan_suffix;

    addEntry(new LedgerEntry.Builder(TransactionType.ADD_TENDER_BEFORE_AUTH, userId)
        .setClientUniqueKey(tender.clientId)
        .setServerUniqueKey(tender.getServerId())
        .setTimestamp(protoTender.tendered_at.date_string)
        .setPaymentAmount(tender.getTotal().amount)
        .setCardBrand(cardBrand)
        .setCardPanSuffix(pan)
        .setDetails(protoTender)
        .build());
  }

  /**
   * The timestamp is taken from the first tender, so add_tender must be non-empty or get(0) throws
   * on the caller's thread. After the request entry, each tender gets its own ADD_TENDER entry.
   */
  @Override public void logAddTendersRequest(AddTendersRequest request) {
    addEntry(new LedgerEntry.Builder(TransactionType.ADD_TENDERS_REQUEST, userId)
        .setClientUniqueKey(request.bill_id_pair.client_id)
        .setServerUniqueKey(request.bill_id_pair.server_id)
        .setTimestamp(request.add_tender.get(0).tender.tendered_at.date_string)
        .setPaymentAmount(getTotalAmount(request))
        .setDetails(request)
        .build());
    for (AddTender addTender : request.add_tender) {
      logAddTender(addTender);
    }
  }

  /**
   * Sums each tender's total_money amount. For example, tenders of 500 and 250 give 750.
   */
  private long getTotalAmount(AddTendersRequest request) {
    long total = 0;
    for (AddTender tender : request.add_tender) {
      total += tender.tender.amounts.total_money.amount;
    }
    return total;
  }

  /**
   * Each tender entry is keyed by the tender's own id pair rather than the bill's.
   */
  private void logAddTender(AddTender addTender) {
    LedgerEntry.Builder ledgerEntryBuilder =
        new LedgerEntry.Builder(TransactionType.ADD_TENDER, userId)
        .setClientUniqueKey(addTender.tender.tender_id_pair.client_id)
        .setServerUniqueKey(addTender.tender.tender_id_pair.server_id)
        .setTimestamp(addTender.tender.tendered_at.date_string)
        .setPaymentAmount(addTender.tender.amounts.total_money.amount)
        .setDetails(addTender);

    Tender.Method method = addTender.tender.method;
    // Card brand and PAN suffix are recorded only for swiped cards. Other entry methods leave them
    // empty.
    if (method.card_tender != null
        && method.card_tender.card != null
        && method.card_tender.card.entry_method == CardTender.Card.EntryMethod.SWIPED) {
      ledgerEntryBuilder.setCardBrand(method.card_tender.card.brand.name());
      ledgerEntryBuilder.setCardPanSuffix(method.card_tender.card.pan_suffix);
    }

    // For non-card tenders of the "other" kind, the other-tender type name is recorded.
    if (method.other_tender != null) {
      ledgerEntryBuilder.setOtherTenderName(method.other_tender.other_tender_type.name());
    }

    addEntry(ledgerEntryBuilder.build());
  }

  @Override public void logAddTendersResponse(AddTendersResponse response) {
    LedgerEntry.Builder builder =
        new LedgerEntry.Builder(TransactionType.ADD_TENDERS_RESPONSE, userId)
        .setDetails(response);

    // bill_id_pair may be absent on a response. In that case the entry has no keys, only details.
    if (response.bill_id_pair != null) {
      builder.setClientUniqueKey(response.bill_id_pair.client_id);
      builder.setServerUniqueKey(response.bill_id_pair.server_id);
    }

    addEntry(builder.build());
  }

  /**
   * Keyed by the bill's client and server ids, with the full request as details.
   */
  @Override public void logCompleteBillEnqueued(CompleteBillRequest request) {
    addEntry(new LedgerEntry.Builder(TransactionType.COMPLETE_BILL_REQUEST, userId)
        .setClientUniqueKey(request.bill_id_pair.client_id)
        .setServerUniqueKey(request.bill_id_pair.server_id)
        .setDetails(request)
        .build());
  }

  @Override public void logCompleteBillResponse(CompleteBillResponse response) {
    addEntry(new LedgerEntry.Builder(TransactionType.COMPLETE_BILL_RESPONSE, userId)
        .setDetails(response)
        .build());
  }

  /**
   * Only the response body is stored. There are no keys or timestamp.
   */
  @Override public void logCaptureTenderResponse(CaptureTendersResponse response) {
    addEntry(new LedgerEntry.Builder(TransactionType.CAPTURE_TENDER_RESPONSE, userId)
        .setDetails(response)
        .build());
  }

  @Override public void logCaptureTenderRequest(CaptureTendersRequest request) {
    addEntry(new LedgerEntry.Builder(TransactionType.CAPTURE_TENDER_REQUEST, userId)
        .setClientUniqueKey(request.bill_id_pair.client_id)
        .setServerUniqueKey(request.bill_id_pair.server_id)
        .setDetails(request)
        .build());
  }

  @Override public void logCancelBillEnqueued(CancelBillRequest request) {
    addEntry(new LedgerEntry.Builder(TransactionType.CANCEL_BILL_REQUEST, userId)
        .setDetails(request)
        .build());
  }

  @Override public void logCancelBillResponse(CancelBillResponse response) {
    addEntry(new LedgerEntry.Builder(TransactionType.CANCEL_BILL_RESPONSE, userId)
        .setDetails(response)
        .build());
  }

  /**
   * Refund requests are keyed by their request_uuid.
   */
  @Override public void logIssueRefundsRequest(IssueRefundsRequest request) {
    addEntry(new LedgerEntry.Builder(TransactionType.ISSUE_REFUNDS_REQUEST, userId)
        .setClientUniqueKey(request.request_uuid)
        .setDetails(request)
        .build());
  }

  @Override public void logIssueRefundsResponse(IssueRefundsResponse response) {
    addEntry(new LedgerEntry.Builder(TransactionType.ISSUE_REFUNDS_RESPONSE, userId)
        .setDetails(response)
        .build());
  }

  @Override public void logRemoveTendersRequest(@NonNull RemoveTendersRequest request) {
    addEntry(new LedgerEntry.Builder(TransactionType.REMOVE_TENDERS_REQUEST, userId)
        .setDetails(request)
        .build());
  }

  @Override public void logRemoveTendersResponse(@NonNull RemoveTendersResponse response) {
    addEntry(new LedgerEntry.Builder(TransactionType.REMOVE_TENDERS_RESPONSE, userId)
        .setDetails(response)
        .build());
  }

  /**
   * A bad certificate is logged and yields null, which turns off ledger storage for this manager.
   */
  @Nullable private static JweEncryptor<LedgerKey> createEncryptor() {
    try {
      return new JweEncryptor<>(LedgerKey.INSTANCE, LedgerKey.ADAPTER);
    } catch (CertificateException e) {
      RemoteLog.w(e, "Bad transaction ledger public key certificate");
      return null;
    }
  }

  /**
   * Builds an IdPair with a fresh random UUID client id and no server id.
   */
  private IdPair randomId() {
    return new IdPair.Builder().client_id(UUID.randomUUID().toString()).build();
  }
}
