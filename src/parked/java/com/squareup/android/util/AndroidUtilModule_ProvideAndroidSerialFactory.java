/*
 * Supplies the Android serial string for dependency injection. get() pulls the Application from
 * its provider and delegates to provideAndroidSerial on AndroidUtilModule's singleton, and the
 * result may be null. Static create and provideAndroidSerial methods allow building the factory or
 * getting the value directly.
 */
package com.squareup.android.util;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.jetbrains.annotations.Nullable;

public final class AndroidUtilModule_ProvideAndroidSerialFactory implements Factory<String> {
  private final Provider<Application> contextProvider;

  public AndroidUtilModule_ProvideAndroidSerialFactory(Provider<Application> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  @Nullable
  public String get() {
    // Each call asks the provider again, so any caching is left to the provider.
    return provideAndroidSerial(contextProvider.get());
  }

  public static AndroidUtilModule_ProvideAndroidSerialFactory create(
      Provider<Application> contextProvider) {
    return new AndroidUtilModule_ProvideAndroidSerialFactory(contextProvider);
  }

  @Nullable
  public static String provideAndroidSerial(Application context) {
    return AndroidUtilModule.INSTANCE.provideAndroidSerial(context);
  }
}
