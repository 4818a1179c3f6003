/*
 * Turns stored ledger entries into one upload request and maps the server's answer to a
 * DiagnosticsResponse. Both uploadLedger overloads lead to upload, which builds and sends the
 * request inside a deferred Single, so nothing is read or sent until someone subscribes. The
 * store-backed overload's entries are therefore read at subscription, on the RPC scheduler. Only
 * the list overload can carry an attachment; the store-backed one passes null.
 */
package com.squareup.payment.ledger;

import androidx.annotation.Nullable;

import com.squareup.protos.client.Status;
import com.squareup.protos.client.transaction_ledger.UploadLedgerRequest;
import com.squareup.protos.client.transaction_ledger.UploadLedgerResponse;
import com.squareup.server.transaction_ledger.TransactionLedgerService;
import com.squareup.thread.Rpc;

import io.reactivex.Scheduler;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import shadow.okio.ByteString;

/**
 * Sends stored ledger entries to the server, one request per call, on the RPC thread. A failed
 * call ends as an unsuccessful response rather than an error.
 */
class TransactionLedgerUploader {
  private final TransactionLedgerService service;
  private final Scheduler rpcScheduler;

  @Inject TransactionLedgerUploader(TransactionLedgerService service,
      @Rpc Scheduler rpcScheduler) {
    this.service = service;
    this.rpcScheduler = rpcScheduler;
  }

  Single<TransactionLedgerManager.DiagnosticsResponse> uploadLedger(List<LedgerEntry> entries,
      @Nullable ByteString encryptedAttachment) {
    return upload(entries, encryptedAttachment);
  }

  /** The group's entries are read from the store when the upload runs. */
  Single<TransactionLedgerManager.DiagnosticsResponse> uploadLedger(
      TransactionLedgerDbHelper.TransactionLedgerEntryIterable entries) {
    return upload(entries, null);
  }

  private Single<TransactionLedgerManager.DiagnosticsResponse> upload(
      Iterable<LedgerEntry> entries, @Nullable ByteString encryptedAttachment) {
    // fromCallable defers the loop and the service call until subscription, and subscribeOn runs
    // both, the reading of entries included, on the RPC scheduler.
    return Single.fromCallable(() -> {
      List<UploadLedgerRequest.Entry> protoEntries = new ArrayList<>();
      // Each entry keeps its stored time, and its encrypted bytes are wrapped as a ByteString; an
      // empty iterable still sends a request with no entries.
      for (LedgerEntry entry : entries) {
        protoEntries.add(new UploadLedgerRequest.Entry.Builder()
            .stored_at_millis(entry.stored_at_millis)
            .encrypted_entry(ByteString.of(entry.encrypted_entry))
            .build());
      }
      // If the service call or the reading of entries throws, onErrorReturn makes it an
      // unsuccessful response with the exception's message, which String.valueOf turns into the
      // text "null" when there is none.
      UploadLedgerResponse response = service.upload(new UploadLedgerRequest.Builder()
          .entry(protoEntries)
          .encrypted_diagnostics_attachment(encryptedAttachment)
          .build());
      Status status = response.status;
      // A response without a status counts as a failure with a fixed message.
      if (status == null) {
        return new TransactionLedgerManager.DiagnosticsResponse(false, "No status");
      }
      // Boolean.TRUE.equals reads a null success flag as false.
      return new TransactionLedgerManager.DiagnosticsResponse(Boolean.TRUE.equals(status.success),
          status.localized_description);
    })
        .subscribeOn(rpcScheduler)
        .onErrorReturn(e -> new TransactionLedgerManager.DiagnosticsResponse(false,
            String.valueOf(e.getMessage())));
  }
}
