package com.squareup.server.bills;

import com.squareup.protos.client.bills.GetBillByTenderServerIdRequest;
import com.squareup.protos.client.bills.GetBillFamiliesRequest;
import com.squareup.protos.client.bills.GetBillFamiliesResponse;
import com.squareup.protos.client.bills.GetBillByTenderServerIdResponse;
import com.squareup.receiving.StandardReceiver.SuccessOrFailure;

import io.reactivex.Single;

import javax.inject.Inject;

/**
 * Wraps BillListService calls. Every result is a SuccessOrFailure, so callers handle network and
 * server failures as values.
 */
public class BillListServiceHelper {
  private final BillListService billListService;

  @Inject public BillListServiceHelper(BillListService billListService) {
    this.billListService = billListService;
  }

  /** The bill holding the tender of {@code tenderServerId}. */
  public Single<SuccessOrFailure<GetBillByTenderServerIdResponse>> getBill(
      String tenderServerId) {
    GetBillByTenderServerIdRequest request = new GetBillByTenderServerIdRequest.Builder()
        .tender_server_id(tenderServerId)
        .build();
    return billListService.getBillByTenderServerId(request).successOrFailure();
  }

  /** One page of the bill families that match {@code request}'s query (all when it has none). */
  public Single<SuccessOrFailure<GetBillFamiliesResponse>> getBillFamilies(
      GetBillFamiliesRequest request) {
    return billListService.getBillFamilies(request).successOrFailure();
  }
}
