/*
 * Supplies the Android ID string for dependency injection. get() takes the Application from its
 * provider and passes it to provideAndroidId on AndroidUtilModule's singleton, whose result may be
 * null. The static create and provideAndroidId methods build the factory or compute the value
 * without an instance.
 */
package com.squareup.android.util;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.jetbrains.annotations.Nullable;

public final class AndroidUtilModule_ProvideAndroidIdFactory implements Factory<String> {
  private final Provider<Application> contextProvider;

  public AndroidUtilModule_ProvideAndroidIdFactory(Provider<Application> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  @Nullable
  public String get() {
    // The Application is fetched from the provider on every call, so nothing is cached here.
    return provideAndroidId(contextProvider.get());
  }

  public static AndroidUtilModule_ProvideAndroidIdFactory create(
      Provider<Application> contextProvider) {
    return new AndroidUtilModule_ProvideAndroidIdFactory(contextProvider);
  }

  @Nullable
  public static String provideAndroidId(Application context) {
    return AndroidUtilModule.INSTANCE.provideAndroidId(context);
  }
}
