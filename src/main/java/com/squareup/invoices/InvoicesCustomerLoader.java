/*
 * Loads pages of sent invoices for one customer, who is identified by a contact token. The caller
 * must set the token on the main thread before calling refresh. The token is held in a relay, and
 * input() emits it while skipping repeated values. fetch turns a token and a page request into a
 * list call to the invoice service. It wraps either the returned invoices and next paging key or a
 * generic error into a Response.
 */
package com.squareup.invoices;

import com.jakewharton.rxrelay.BehaviorRelay;
import com.squareup.connectivity.ConnectivityMonitor;
import com.squareup.datafetch.LoaderError;
import com.squareup.datafetch.Rx1AbstractLoader;
import com.squareup.protos.client.Status;
import com.squareup.protos.client.invoice.InvoiceDisplayDetails;
import com.squareup.protos.client.invoice.StateFilter;
import com.squareup.thread.Main;
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer;
import com.squareup.util.Preconditions;
import com.squareup.util.Strings;

import javax.inject.Inject;
import javax.inject.Scope;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action0;

import shadow.com.squareup.wire.Wire;

/**
 * Implementation of a {@link Rx1AbstractLoader} used to load customer invoices from the server.
 * See {@link #setContactToken(String)}
 */
@InvoicesCustomerLoader.SharedScope
public class InvoicesCustomerLoader extends Rx1AbstractLoader<String, InvoiceDisplayDetails> {

  /**
   * A BehaviorRelay holds the latest token, so refresh can check it synchronously through
   * getValue.
   */
  private final BehaviorRelay<String> contactToken = BehaviorRelay.create();
  private final ClientInvoiceServiceHelper invoiceService;

  @Inject public InvoicesCustomerLoader(ConnectivityMonitor connectivityMonitor,
      @Main Scheduler mainScheduler, ClientInvoiceServiceHelper invoiceService) {
    super(connectivityMonitor, mainScheduler);
    this.invoiceService = invoiceService;
  }

  /**
   * The customer contact identifier used for fetching invoices.
   */
  public void setContactToken(String contactToken) {
    // Rejects blank tokens up front, so the relay only ever holds a usable token.
    Preconditions.checkState(!Strings.isBlank(contactToken), "contactToken cannot be blank");
    AndroidMainThreadEnforcer.checkMainThread();

    this.contactToken.call(contactToken);
  }

  @Override
  public void refresh() {
    // Refresh fails until setContactToken has stored a non-blank token.
    Preconditions.checkState(!Strings.isBlank(contactToken.getValue()), "contactToken must be set.");
    super.refresh();
  }

  @Override protected Observable<String> input() {
    // Setting the same token twice emits it only once.
    return contactToken.distinctUntilChanged();
  }

  @Override protected Observable<Response<String, InvoiceDisplayDetails>> fetch(String input,
      PagingParams pagingParams, Action0 setFetchingInProgress) {
    // The token goes in as the customer argument, and the paging key and page size come from the
    // requested page.
    return invoiceService.list(
        null,
        pagingParams.pagingKey,
        pagingParams.pageSize,
        StateFilter.ALL_SENT,
        input,
        null)
        .doOnSubscribe(setFetchingInProgress)
        .map(response -> {
          // Success requires a non-null status; Wire.get applies DEFAULT_SUCCESS when the success
          // field is unset.
          if (response.status != null &&
              Wire.get(response.status.success, Status.DEFAULT_SUCCESS)) {
            // The returned paging_key is carried in the Response for requesting the next page.
            return new Response<>(input, pagingParams, response.invoice, response.paging_key);
          }
          // Any failed or status-less response becomes a ThrowableError with a fixed message, so
          // server details are not passed on.
          return new Response<>(input, pagingParams,
              new LoaderError.ThrowableError(new Throwable("Request failed.")));
        });
  }

  @Scope
  public @interface SharedScope {
  }
}
