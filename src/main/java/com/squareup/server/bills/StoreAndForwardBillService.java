package com.squareup.server.bills;

import com.squareup.protos.client.store_and_forward.bills.GetBillsStatusRequest;
import com.squareup.protos.client.store_and_forward.bills.GetBillsStatusResponse;

import rx.Observable;

import shadow.retrofit.http.Body;
import shadow.retrofit.http.POST;

/** The store-and-forward service for bills that were taken offline and forwarded later. */
public interface StoreAndForwardBillService {
  /** The processing status of the forwarded bills with the given client ids. */
  @POST("/1.0/store-and-forward/bills/get-status") Observable<GetBillsStatusResponse> getBillsStatus(
      @Body GetBillsStatusRequest request);
}
