/*
 * Declares bill endpoints as a Retrofit interface: adding tenders, cancelling, checking a balance
 * and completing a bill. Each method posts its request object as the body. All return their
 * response directly except checkBalance, which returns an Observable.
 */
package com.squareup.server.bills;

import androidx.annotation.Nullable;

import com.squareup.protos.client.bills.AddTendersRequest;
import com.squareup.protos.client.bills.AddTendersResponse;
import com.squareup.protos.client.bills.CancelBillRequest;
import com.squareup.protos.client.bills.CancelBillResponse;
import com.squareup.protos.client.bills.CheckBalanceRequest;
import com.squareup.protos.client.bills.CheckBalanceResponse;
import com.squareup.protos.client.bills.CompleteBillRequest;
import com.squareup.protos.client.bills.CompleteBillResponse;

import rx.Observable;

import shadow.retrofit.http.Body;
import shadow.retrofit.http.Header;
import shadow.retrofit.http.Headers;
import shadow.retrofit.http.POST;

public interface BillCreationService {

  /**
   * Header name for the optional app ID on addTenders and completeBill; passing null for it leaves
   * the header off the request.
   */
  static final String REGISTER_API_HEADER = "X-Connect-App-ID";

  /**
   * Adds a fixed gzip header to this request; completeBill sends the same header, cancelBill and
   * checkBalance do not.
   */
  @Headers("X-Square-Gzip: true")
  @POST("/1.0/bills/add-tenders") AddTendersResponse addTenders(@Body AddTendersRequest request,
      @Header(REGISTER_API_HEADER) @Nullable String connectAppId);

  @POST("/1.0/bills/cancel-bill") CancelBillResponse cancelBill(@Body CancelBillRequest request);

  /**
   * The only endpoint returning an Observable, so the request runs when it is subscribed to rather
   * than on the call itself.
   */
  @POST("/1.0/bills/check-balance") Observable<CheckBalanceResponse> checkBalance(
      @Body CheckBalanceRequest request);

  @Headers("X-Square-Gzip: true")
  @POST("/1.0/bills/complete-bill") CompleteBillResponse completeBill(
      @Body CompleteBillRequest request,
      @Header(REGISTER_API_HEADER) @Nullable String connectAppId);
}
