package com.squareup.invoices;

import androidx.annotation.Nullable;

import com.squareup.protos.client.invoice.GetInvoiceRequest;
import com.squareup.protos.client.invoice.GetInvoiceResponse;
import com.squareup.protos.client.invoice.GetMetricsRequest;
import com.squareup.protos.client.invoice.GetMetricsResponse;
import com.squareup.protos.client.invoice.ListInvoicesRequest;
import com.squareup.protos.client.invoice.ListInvoicesResponse;
import com.squareup.protos.client.invoice.StateFilter;
import com.squareup.server.invoices.ClientInvoiceService;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;

/** Builds the invoices service's requests from the callers' values. */
public class ClientInvoiceServiceHelper {
  private final ClientInvoiceService service;

  @Inject public ClientInvoiceServiceHelper(ClientInvoiceService service) {
    this.service = service;
  }

  /** The invoice of {@code invoiceToken}. */
  public Observable<GetInvoiceResponse> get(String invoiceToken) {
    return service.get(new GetInvoiceRequest.Builder().invoice_token(invoiceToken).build());
  }

  /**
   * A page of at most {@code limit} invoices, after {@code pagingKey} (null for the first page),
   * matching {@code query} and {@code stateFilter}, of the customer {@code contactToken} and of
   * the recurring series {@code parentRecurringSeriesToken}; a null value does not filter.
   */
  public Observable<ListInvoicesResponse> list(@Nullable String query,
      @Nullable String pagingKey, @Nullable Integer limit, @Nullable StateFilter stateFilter,
      @Nullable String contactToken, @Nullable String parentRecurringSeriesToken) {
    return service.list(new ListInvoicesRequest.Builder()
        .query(query)
        .paging_key(pagingKey)
        .limit(limit)
        .state_filter(stateFilter)
        .contact_token(contactToken)
        .parent_recurring_series_token(parentRecurringSeriesToken)
        .build());
  }

  /** The customer's invoice totals, one per query. */
  public Observable<GetMetricsResponse> getMetrics(String contactToken,
      List<GetMetricsRequest.MetricQuery> metricQueries) {
    return service.getMetrics(new GetMetricsRequest.Builder()
        .contact_token(contactToken)
        .metric_query(metricQueries)
        .build());
  }
}
