/*
 * Copies six dependencies into the fields of a ResultFragment instance. Each dependency comes from
 * a javax.inject Provider held by this injector. injectMembers calls each provider's get() once
 * per call and passes the value to a matching static setter, which assigns the field directly. The
 * setters can also be called alone to set a single field. Because the fields are assigned from
 * outside ResultFragment, they cannot be private there.
 */
package com.squareup.sdk.reader.core;

import android.app.Application;

import com.squareup.sdk.reader.ClientIdProvider;
import com.squareup.sdk.reader.checkout.IntentCheckoutManager;
import com.squareup.sdk.reader.crm.IntentCustomerCardManager;
import com.squareup.sdk.reader.hardware.IntentReaderManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ResultFragment_MembersInjector implements MembersInjector<ResultFragment> {
  private final Provider<IntentCheckoutManager> checkoutManagerProvider;

  private final Provider<IntentReaderManager> readerManagerProvider;

  private final Provider<IntentCustomerCardManager> customerCardManagerProvider;

  private final Provider<ResultFragmentManager> resultFragmentManagerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ClientIdProvider> clientIdProvider;

  /**
   * Only stores the providers. No dependency is resolved until injectMembers runs, so each
   * injection gets whatever the providers return at that moment.
   */
  public ResultFragment_MembersInjector(
      Provider<IntentCheckoutManager> checkoutManagerProvider,
      Provider<IntentReaderManager> readerManagerProvider,
      Provider<IntentCustomerCardManager> customerCardManagerProvider,
      Provider<ResultFragmentManager> resultFragmentManagerProvider,
      Provider<Application> applicationProvider,
      Provider<ClientIdProvider> clientIdProvider) {
    this.checkoutManagerProvider = checkoutManagerProvider;
    this.readerManagerProvider = readerManagerProvider;
    this.customerCardManagerProvider = customerCardManagerProvider;
    this.resultFragmentManagerProvider = resultFragmentManagerProvider;
    this.applicationProvider = applicationProvider;
    this.clientIdProvider = clientIdProvider;
  }

  /**
   * Static factory with the same argument order as the constructor; it returns the injector typed
   * as the MembersInjector interface.
   */
  public static MembersInjector<ResultFragment> create(
      Provider<IntentCheckoutManager> checkoutManagerProvider,
      Provider<IntentReaderManager> readerManagerProvider,
      Provider<IntentCustomerCardManager> customerCardManagerProvider,
      Provider<ResultFragmentManager> resultFragmentManagerProvider,
      Provider<Application> applicationProvider,
      Provider<ClientIdProvider> clientIdProvider) {
    return new ResultFragment_MembersInjector(
        checkoutManagerProvider,
        readerManagerProvider,
        customerCardManagerProvider,
        resultFragmentManagerProvider,
        applicationProvider,
        clientIdProvider);
  }

  @Override
  public void injectMembers(ResultFragment instance) {
    // Providers are resolved and fields assigned in this fixed order. If a provider throws, the
    // fields before it are already set and the ones after it are left untouched.
    injectCheckoutManager(instance, checkoutManagerProvider.get());
    injectReaderManager(instance, readerManagerProvider.get());
    injectCustomerCardManager(instance, customerCardManagerProvider.get());
    injectResultFragmentManager(instance, resultFragmentManagerProvider.get());
    injectApplication(instance, applicationProvider.get());
    injectClientIdProvider(instance, clientIdProvider.get());
  }

  /**
   * The annotation records the fully qualified field this setter writes.
   */
  @InjectedFieldSignature("com.squareup.sdk.reader.core.ResultFragment.checkoutManager")
  public static void injectCheckoutManager(
      ResultFragment instance, IntentCheckoutManager checkoutManager) {
    // Overwrites any earlier value. Nothing checks for null, so a null from the provider is stored
    // as is.
    instance.checkoutManager = checkoutManager;
  }

  @InjectedFieldSignature("com.squareup.sdk.reader.core.ResultFragment.readerManager")
  public static void injectReaderManager(
      ResultFragment instance, IntentReaderManager readerManager) {
    instance.readerManager = readerManager;
  }

  @InjectedFieldSignature("com.squareup.sdk.reader.core.ResultFragment.customerCardManager")
  public static void injectCustomerCardManager(
      ResultFragment instance, IntentCustomerCardManager customerCardManager) {
    instance.customerCardManager = customerCardManager;
  }

  @InjectedFieldSignature("com.squareup.sdk.reader.core.ResultFragment.resultFragmentManager")
  public static void injectResultFragmentManager(
      ResultFragment instance, ResultFragmentManager resultFragmentManager) {
    instance.resultFragmentManager = resultFragmentManager;
  }

  @InjectedFieldSignature("com.squareup.sdk.reader.core.ResultFragment.application")
  public static void injectApplication(ResultFragment instance, Application application) {
    instance.application = application;
  }

  @InjectedFieldSignature("com.squareup.sdk.reader.core.ResultFragment.clientIdProvider")
  public static void injectClientIdProvider(ResultFragment instance, ClientIdProvider clientIdProvider) {
    instance.clientIdProvider = clientIdProvider;
  }
}
