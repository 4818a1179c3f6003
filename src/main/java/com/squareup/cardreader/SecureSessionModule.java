/*
 * Dagger module that creates one app-scoped SecureSessionService through the authenticated
 * ServiceCreator, so every injection point shares that instance.
 */
package com.squareup.cardreader;

import com.squareup.api.RetrofitAuthenticated;
import com.squareup.api.ServiceCreator;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;

import dagger.Provides;

@dagger.Module
public class SecureSessionModule {
  @Provides @SingleIn(AppScope.class)
  static SecureSessionService provideSecureSessionService(@RetrofitAuthenticated
      ServiceCreator serviceCreator) {
    return serviceCreator.create(SecureSessionService.class);
  }
}
