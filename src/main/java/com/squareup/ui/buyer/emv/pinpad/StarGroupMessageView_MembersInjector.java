/*
 * Fills StarGroupMessageView's presenter field. Each injectMembers call takes one instance from
 * the provider and hands it to injectPresenter, which writes the package-private field directly
 * and can also be called on its own.
 */
package com.squareup.ui.buyer.emv.pinpad;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class StarGroupMessageView_MembersInjector implements MembersInjector<StarGroupMessageView> {
  private final Provider<StarGroupMessagePresenter> presenterProvider;

  public StarGroupMessageView_MembersInjector(Provider<StarGroupMessagePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  /**
   * Same as the constructor, as a static entry point.
   */
  public static MembersInjector<StarGroupMessageView> create(
      Provider<StarGroupMessagePresenter> presenterProvider) {
    return new StarGroupMessageView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(StarGroupMessageView instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.buyer.emv.pinpad.StarGroupMessageView.presenter")
  public static void injectPresenter(StarGroupMessageView instance,
      StarGroupMessagePresenter presenter) {
    instance.presenter = presenter;
  }
}
