/*
 * Sets the settle-tip row's presenter field through Dagger's MembersInjector contract. create and
 * the constructor only store the provider, and a value is fetched each time injectMembers runs.
 */
package com.squareup.ui.activity;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SettleTipRow_MembersInjector implements MembersInjector<SettleTipRow> {
  private final Provider<SettleTipsSectionPresenter> presenterProvider;

  public SettleTipRow_MembersInjector(Provider<SettleTipsSectionPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SettleTipRow> create(
      Provider<SettleTipsSectionPresenter> presenterProvider) {
    return new SettleTipRow_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SettleTipRow instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.activity.SettleTipRow.presenter")
  public static void injectPresenter(SettleTipRow instance, SettleTipsSectionPresenter presenter) {
    // The field is assigned directly, so it must stay visible within this package.
    instance.presenter = presenter;
  }
}
