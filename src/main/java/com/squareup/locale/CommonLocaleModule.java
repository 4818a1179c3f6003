package com.squareup.locale;

import dagger.Binds;
import dagger.Provides;

import java.util.Locale;

/** The app's locale, and the notifier of the system locale's changes. */
@dagger.Module
public abstract class CommonLocaleModule {
  /** Unscoped, so each Provider.get() reads the locale in force at that moment. */
  @Provides static Locale provideLocale() {
    return Locale.getDefault();
  }

  @Binds abstract LocaleChangedNotifier bindLocaleChangedNotifier(
      RealLocaleChangedNotifier notifier);
}
