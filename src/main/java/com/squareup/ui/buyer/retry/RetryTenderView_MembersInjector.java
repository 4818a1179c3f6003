/*
 * Dagger members injector that fills the presenter, apiTransactionState and res fields of
 * RetryTenderView. It holds one provider per field, and injectMembers asks each provider for a
 * value on every call and assigns it through the matching static method. The static inject methods
 * also let a single field be set on its own.
 */
package com.squareup.ui.buyer.retry;

import com.squareup.api.ApiTransactionState;
import com.squareup.util.Res;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class RetryTenderView_MembersInjector implements MembersInjector<RetryTenderView> {
  private final Provider<RetryTenderPresenter> presenterProvider;

  private final Provider<ApiTransactionState> apiTransactionStateProvider;

  private final Provider<Res> resProvider;

  public RetryTenderView_MembersInjector(Provider<RetryTenderPresenter> presenterProvider,
      Provider<ApiTransactionState> apiTransactionStateProvider, Provider<Res> resProvider) {
    this.presenterProvider = presenterProvider;
    this.apiTransactionStateProvider = apiTransactionStateProvider;
    this.resProvider = resProvider;
  }

  public static MembersInjector<RetryTenderView> create(
      Provider<RetryTenderPresenter> presenterProvider,
      Provider<ApiTransactionState> apiTransactionStateProvider, Provider<Res> resProvider) {
    return new RetryTenderView_MembersInjector(presenterProvider, apiTransactionStateProvider, resProvider);
  }

  @Override
  public void injectMembers(RetryTenderView instance) {
    // get() runs on every injection, so each provider's own scoping decides whether views share an
    // instance.
    injectPresenter(instance, presenterProvider.get());
    injectApiTransactionState(instance, apiTransactionStateProvider.get());
    injectRes(instance, resProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.buyer.retry.RetryTenderView.presenter")
  public static void injectPresenter(RetryTenderView instance, RetryTenderPresenter presenter) {
    // Direct assignment works because the field is package-private and this class is in the same
    // package.
    instance.presenter = presenter;
  }

  @InjectedFieldSignature("com.squareup.ui.buyer.retry.RetryTenderView.apiTransactionState")
  public static void injectApiTransactionState(RetryTenderView instance,
      ApiTransactionState apiTransactionState) {
    instance.apiTransactionState = apiTransactionState;
  }

  @InjectedFieldSignature("com.squareup.ui.buyer.retry.RetryTenderView.res")
  public static void injectRes(RetryTenderView instance, Res res) {
    instance.res = res;
  }
}
