/*
 * Dagger factory that builds RealBuyerCheckoutTenderOptionFactory from four providers. create only
 * stores the providers and resolves nothing. Each get call resolves the application, workflow and
 * country code at once, but passes the result handler as a Lazy, so that handler is looked up only
 * when the built object first asks for it. newInstance is the plain constructor call, shared by
 * get and by callers that already hold the dependencies.
 */
package com.squareup.checkoutflow.customercheckout;

import android.app.Application;

import com.squareup.CountryCode;
import com.squareup.buyercheckout.BuyerCheckoutV2Workflow;
import com.squareup.tenderpayment.TenderPaymentResultHandler;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealBuyerCheckoutTenderOptionFactory_Factory implements Factory<RealBuyerCheckoutTenderOptionFactory> {
  private final Provider<Application> applicationProvider;

  private final Provider<BuyerCheckoutV2Workflow> workflowProvider;

  private final Provider<TenderPaymentResultHandler> tenderPaymentResultHandlerProvider;

  private final Provider<CountryCode> countryCodeProvider;

  public RealBuyerCheckoutTenderOptionFactory_Factory(Provider<Application> applicationProvider,
      Provider<BuyerCheckoutV2Workflow> workflowProvider,
      Provider<TenderPaymentResultHandler> tenderPaymentResultHandlerProvider,
      Provider<CountryCode> countryCodeProvider) {
    this.applicationProvider = applicationProvider;
    this.workflowProvider = workflowProvider;
    this.tenderPaymentResultHandlerProvider = tenderPaymentResultHandlerProvider;
    this.countryCodeProvider = countryCodeProvider;
  }

  @Override
  public RealBuyerCheckoutTenderOptionFactory get() {
    // DoubleCheck.lazy wraps the provider so the Lazy caches its first result, and the handler is
    // built at most once per Lazy. Nothing is cached in this class itself, so every get call
    // constructs a new RealBuyerCheckoutTenderOptionFactory.
    return newInstance(applicationProvider.get(), workflowProvider.get(), DoubleCheck.lazy(tenderPaymentResultHandlerProvider), countryCodeProvider.get());
  }

  public static RealBuyerCheckoutTenderOptionFactory_Factory create(
      Provider<Application> applicationProvider,
      Provider<BuyerCheckoutV2Workflow> workflowProvider,
      Provider<TenderPaymentResultHandler> tenderPaymentResultHandlerProvider,
      Provider<CountryCode> countryCodeProvider) {
    return new RealBuyerCheckoutTenderOptionFactory_Factory(applicationProvider, workflowProvider, tenderPaymentResultHandlerProvider, countryCodeProvider);
  }

  public static RealBuyerCheckoutTenderOptionFactory newInstance(Application application,
      BuyerCheckoutV2Workflow workflow, Lazy<TenderPaymentResultHandler> tenderPaymentResultHandler,
      CountryCode countryCode) {
    return new RealBuyerCheckoutTenderOptionFactory(application, workflow, tenderPaymentResultHandler, countryCode);
  }
}
