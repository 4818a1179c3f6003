/*
 * Sets a SettleTipsSection's presenter field. injectMembers takes a presenter from the provider on
 * each call and passes it to the static injectPresenter, which can also be called directly. create
 * only wraps the provider.
 */
package com.squareup.ui.activity;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SettleTipsSection_MembersInjector implements MembersInjector<SettleTipsSection> {
  private final Provider<SettleTipsSectionPresenter> presenterProvider;

  public SettleTipsSection_MembersInjector(
      Provider<SettleTipsSectionPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SettleTipsSection> create(
      Provider<SettleTipsSectionPresenter> presenterProvider) {
    return new SettleTipsSection_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SettleTipsSection instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.activity.SettleTipsSection.presenter")
  public static void injectPresenter(SettleTipsSection instance,
      SettleTipsSectionPresenter presenter) {
    // Direct field assignment, so the field must be reachable from this package.
    instance.presenter = presenter;
  }
}
