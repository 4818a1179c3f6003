/*
 * A Dagger members injector that fills ChooseCardOnFileView's presenter field from a provider.
 * Each injectMembers call asks the provider for a presenter and hands it to the static
 * injectPresenter. That method assigns the package-private field directly. Whether repeated calls
 * get the same presenter depends on how the provider is scoped.
 */
package com.squareup.ui.tender;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ChooseCardOnFileView_MembersInjector
    implements MembersInjector<ChooseCardOnFileView> {
  private final Provider<ChooseCardOnFileScreen.Presenter> presenterProvider;

  public ChooseCardOnFileView_MembersInjector(
      Provider<ChooseCardOnFileScreen.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ChooseCardOnFileView> create(
      Provider<ChooseCardOnFileScreen.Presenter> presenterProvider) {
    return new ChooseCardOnFileView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ChooseCardOnFileView instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.tender.ChooseCardOnFileView.presenter")
  public static void injectPresenter(
      ChooseCardOnFileView instance, ChooseCardOnFileScreen.Presenter presenter) {
    instance.presenter = presenter;
  }
}
