/*
 * Dagger members injector that sets ReminderView's presenter field, fetching a presenter from the
 * provider on each injectMembers call.
 */
package com.squareup.ui.crm.cards;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ReminderView_MembersInjector implements MembersInjector<ReminderView> {
  /**
   * Kept as a provider, so the presenter is resolved at injection time rather than when the
   * injector is built.
   */
  private final Provider<ReminderScreen.Presenter> presenterProvider;

  public ReminderView_MembersInjector(Provider<ReminderScreen.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ReminderView> create(
      Provider<ReminderScreen.Presenter> presenterProvider) {
    return new ReminderView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ReminderView instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.crm.cards.ReminderView.presenter")
  public static void injectPresenter(
      ReminderView instance, Object presenter) {
    // The presenter arrives as Object and is cast to the field type, so passing any other type
    // throws ClassCastException.
    instance.presenter = (ReminderScreen.Presenter) presenter;
  }
}
