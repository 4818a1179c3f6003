/*
 * Declares Retrofit1 invoice calls that post a protobuf request and return an RxJava 1 Observable
 * of the response, so a request runs only when its Observable is subscribed.
 */
package com.squareup.server.invoices;

import com.squareup.protos.client.invoice.GetInvoiceRequest;
import com.squareup.protos.client.invoice.GetInvoiceResponse;
import com.squareup.protos.client.invoice.GetMetricsRequest;
import com.squareup.protos.client.invoice.GetMetricsResponse;
import com.squareup.protos.client.invoice.ListInvoicesRequest;
import com.squareup.protos.client.invoice.ListInvoicesResponse;

import rx.Observable;

import shadow.retrofit.http.Body;
import shadow.retrofit.http.POST;

/** The invoices service: one invoice, a page of invoices, and a customer's invoice totals. */
public interface ClientInvoiceService {
  @POST("/1.0/invoice/get") Observable<GetInvoiceResponse> get(@Body GetInvoiceRequest request);

  /**
   * The interface keeps no paging position, so each list call stands alone and the caller carries
   * any position from one page's request to the next.
   */
  @POST("/1.0/invoice/list") Observable<ListInvoicesResponse> list(
      @Body ListInvoicesRequest request);

  @POST("/1.0/invoice/get-metrics") Observable<GetMetricsResponse> getMetrics(
      @Body GetMetricsRequest request);
}
