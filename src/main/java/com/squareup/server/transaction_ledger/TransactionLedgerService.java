package com.squareup.server.transaction_ledger;

import com.squareup.protos.client.transaction_ledger.UploadLedgerRequest;
import com.squareup.protos.client.transaction_ledger.UploadLedgerResponse;

import shadow.retrofit.http.Body;
import shadow.retrofit.http.POST;

/** The server side of the transaction ledger: the support ledger's uploads (protobuf bodies). */
public interface TransactionLedgerService {
  @POST("/1.0/transaction-ledger/upload")
  UploadLedgerResponse upload(@Body UploadLedgerRequest request);
}
