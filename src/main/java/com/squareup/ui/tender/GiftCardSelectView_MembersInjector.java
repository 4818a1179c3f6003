/*
 * A Dagger members injector that fills GiftCardSelectView's presenter field. Each injectMembers
 * call takes a presenter from the provider and passes it to the static injectPresenter, which
 * assigns the field directly. The field must therefore stay non-private within this package.
 */
package com.squareup.ui.tender;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class GiftCardSelectView_MembersInjector
    implements MembersInjector<GiftCardSelectView> {
  private final Provider<GiftCardSelectPresenter> presenterProvider;

  public GiftCardSelectView_MembersInjector(Provider<GiftCardSelectPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<GiftCardSelectView> create(
      Provider<GiftCardSelectPresenter> presenterProvider) {
    return new GiftCardSelectView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(GiftCardSelectView instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.tender.GiftCardSelectView.presenter")
  public static void injectPresenter(
      GiftCardSelectView instance, GiftCardSelectPresenter presenter) {
    instance.presenter = presenter;
  }
}
