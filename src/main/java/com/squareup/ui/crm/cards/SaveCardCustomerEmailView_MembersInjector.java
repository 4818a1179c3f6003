/*
 * Fills the two @Inject fields of SaveCardCustomerEmailView, presenter and res, from Dagger
 * providers. injectMembers calls get() on each provider for every injection. A binding scoped to
 * the screen therefore yields the same presenter each time. The static inject methods assign the
 * fields directly, so those fields cannot be private.
 */
package com.squareup.ui.crm.cards;

import com.squareup.util.Res;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SaveCardCustomerEmailView_MembersInjector
    implements MembersInjector<SaveCardCustomerEmailView> {
  private final Provider<SaveCardCustomerEmailScreen.Presenter> presenterProvider;

  private final Provider<Res> resProvider;

  public SaveCardCustomerEmailView_MembersInjector(
      Provider<SaveCardCustomerEmailScreen.Presenter> presenterProvider,
      Provider<Res> resProvider) {
    this.presenterProvider = presenterProvider;
    this.resProvider = resProvider;
  }

  /**
   * Static factory that simply wraps the two providers in a new injector.
   */
  public static MembersInjector<SaveCardCustomerEmailView> create(
      Provider<SaveCardCustomerEmailScreen.Presenter> presenterProvider,
      Provider<Res> resProvider) {
    return new SaveCardCustomerEmailView_MembersInjector(presenterProvider, resProvider);
  }

  @Override
  public void injectMembers(SaveCardCustomerEmailView instance) {
    // The presenter is assigned before res; neither field is read during injection.
    injectPresenter(instance, presenterProvider.get());
    injectRes(instance, resProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.crm.cards.SaveCardCustomerEmailView.presenter")
  public static void injectPresenter(
      SaveCardCustomerEmailView instance, SaveCardCustomerEmailScreen.Presenter presenter) {
    instance.presenter = presenter;
  }

  @InjectedFieldSignature("com.squareup.ui.crm.cards.SaveCardCustomerEmailView.res")
  public static void injectRes(
      SaveCardCustomerEmailView instance, Res res) {
    instance.res = res;
  }
}
