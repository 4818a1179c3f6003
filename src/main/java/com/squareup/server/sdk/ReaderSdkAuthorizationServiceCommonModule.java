/*
 * Dagger module that builds one app-scoped ReaderSdkAuthorizationService through the
 * @RetrofitConnect ServiceCreator, not the authenticated one, and marks it @RealService for other
 * modules to bind.
 */
package com.squareup.server.sdk;

import com.squareup.api.RealService;
import com.squareup.api.RetrofitConnect;
import com.squareup.api.ServiceCreator;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;

import dagger.Module;
import dagger.Provides;

@Module
public final class ReaderSdkAuthorizationServiceCommonModule {

  @Provides @RealService @SingleIn(AppScope.class)
  static ReaderSdkAuthorizationService provideReaderSdkAuthorizationService(
      @RetrofitConnect ServiceCreator serviceCreator) {
    return serviceCreator.create(ReaderSdkAuthorizationService.class);
  }
}
