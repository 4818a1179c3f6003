/*
 * A Dagger members injector that sets DaysOfWeekView's locale field. Each injectMembers call reads
 * a value from the locale provider and passes it to the static injectLocale, which writes the
 * field directly. The field must therefore stay visible within this package.
 */
package com.squareup.ui.tender;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import java.util.Locale;

import javax.inject.Provider;

public final class DaysOfWeekView_MembersInjector implements MembersInjector<DaysOfWeekView> {
  private final Provider<Locale> localeProvider;

  public DaysOfWeekView_MembersInjector(Provider<Locale> localeProvider) {
    this.localeProvider = localeProvider;
  }

  public static MembersInjector<DaysOfWeekView> create(Provider<Locale> localeProvider) {
    return new DaysOfWeekView_MembersInjector(localeProvider);
  }

  @Override
  public void injectMembers(DaysOfWeekView instance) {
    injectLocale(instance, localeProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.tender.DaysOfWeekView.locale")
  public static void injectLocale(DaysOfWeekView instance, Locale locale) {
    instance.locale = locale;
  }
}
