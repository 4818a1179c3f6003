/*
 * Dagger members injector that fills RemovingCardOnFileDialog's presenter field, taking one
 * presenter from the provider each time injectMembers runs.
 */
package com.squareup.ui.crm.cards;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class RemovingCardOnFileDialog_MembersInjector
    implements MembersInjector<RemovingCardOnFileDialog> {
  /**
   * The provider is held rather than a presenter, so each injection asks it afresh.
   */
  private final Provider<RemovingCardOnFilePresenter> presenterProvider;

  public RemovingCardOnFileDialog_MembersInjector(
      Provider<RemovingCardOnFilePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<RemovingCardOnFileDialog> create(
      Provider<RemovingCardOnFilePresenter> presenterProvider) {
    return new RemovingCardOnFileDialog_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(RemovingCardOnFileDialog instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * Static, so the field can be set without an injector instance; the Object argument is cast to
   * RemovingCardOnFilePresenter and fails with ClassCastException on any other type.
   */
  @InjectedFieldSignature("com.squareup.ui.crm.cards.RemovingCardOnFileDialog.presenter")
  public static void injectPresenter(
      RemovingCardOnFileDialog instance, Object presenter) {
    instance.presenter = (RemovingCardOnFilePresenter) presenter;
  }
}
