package com.squareup.server.bills;

import com.squareup.protos.client.store_and_forward.bills.GetBillsStatusRequest;
import com.squareup.protos.client.store_and_forward.bills.GetBillsStatusResponse;
import com.squareup.protos.client.store_and_forward.bills.QueueRequest;
import com.squareup.protos.client.store_and_forward.bills.QueueResponse;

import rx.Observable;

import shadow.retrofit.http.Body;
import shadow.retrofit.http.POST;

/** The store-and-forward service for bills that were taken offline and forwarded later. */
public interface StoreAndForwardBillService {
  /** The processing status of the forwarded bills with the given client ids. */
  @POST("/1.0/store-and-forward/bills/get-status") Observable<GetBillsStatusResponse> getBillsStatus(
      @Body GetBillsStatusRequest request);

  /** Hands the server stored payments and bills to process; their status is asked for later. */
  @POST("/1.0/store-and-forward/bills/enqueue") Observable<QueueResponse> enqueue(
      @Body QueueRequest request);
}
