package com.squareup.ui.crm.v2.profile;

import com.squareup.protos.client.invoice.GetMetricsRequest;
import com.squareup.protos.client.invoice.GetMetricsResponse;
import com.squareup.protos.client.rolodex.Contact;

import java.util.List;

import rx.Observable;

/** What the invoices section of a customer's profile does: their invoice totals and list. */
public interface InvoicesSectionRunner {
  /** The customer's invoice totals, for {@link #getMetricQueries()}. */
  Observable<GetMetricsResponse> getInvoiceMetrics(Contact contact);

  /** The totals the section shows. */
  List<GetMetricsRequest.MetricQuery> getMetricQueries();

  /** The customer whose invoices the invoice list loads. */
  void setInvoiceLoaderToken(String customerToken);

  /** Opens the customer's invoice list. */
  void showCustomerInvoiceScreen();
}
