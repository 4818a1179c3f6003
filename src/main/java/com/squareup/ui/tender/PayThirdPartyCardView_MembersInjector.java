/*
 * Dagger members injector that fills PayThirdPartyCardView's two @Inject fields from providers.
 * injectMembers asks each provider for a value at call time and assigns the presenter before the
 * tender scope runner. The static helpers write directly to the view's package-private fields,
 * which requires this class to share the view's package.
 */
package com.squareup.ui.tender;

import com.squareup.tenderpayment.TenderScopeRunner;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class PayThirdPartyCardView_MembersInjector implements MembersInjector<PayThirdPartyCardView> {
  private final Provider<AbstractThirdPartyCardPresenter> presenterProvider;

  private final Provider<TenderScopeRunner> tenderScopeRunnerProvider;

  public PayThirdPartyCardView_MembersInjector(Provider<AbstractThirdPartyCardPresenter> presenterProvider, Provider<TenderScopeRunner> tenderScopeRunnerProvider) {
    this.presenterProvider = presenterProvider;
    this.tenderScopeRunnerProvider = tenderScopeRunnerProvider;
  }

  public static MembersInjector<PayThirdPartyCardView> create(Provider<AbstractThirdPartyCardPresenter> presenterProvider, Provider<TenderScopeRunner> tenderScopeRunnerProvider) {
    return new PayThirdPartyCardView_MembersInjector(presenterProvider, tenderScopeRunnerProvider);
  }

  @Override
  public void injectMembers(PayThirdPartyCardView instance) {
    // Each call takes a fresh get() from each provider, so whether instances are shared depends on
    // the binding's scoping.
    injectPresenter(instance, presenterProvider.get());
    injectTenderScopeRunner(instance, tenderScopeRunnerProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.tender.PayThirdPartyCardView.presenter")
  public static void injectPresenter(PayThirdPartyCardView instance,
      AbstractThirdPartyCardPresenter presenter) {
    instance.presenter = presenter;
  }

  @InjectedFieldSignature("com.squareup.ui.tender.PayThirdPartyCardView.tenderScopeRunner")
  public static void injectTenderScopeRunner(PayThirdPartyCardView instance,
      TenderScopeRunner tenderScopeRunner) {
    instance.tenderScopeRunner = tenderScopeRunner;
  }
}
