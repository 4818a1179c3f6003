/*
 * Dagger module that builds one app-scoped PrecogService from the authenticated Retrofit
 * ServiceCreator and marks it @RealService, leaving the plain binding to other modules.
 */
package com.squareup.server.precog;

import com.squareup.api.RealService;
import com.squareup.api.RetrofitAuthenticated;
import com.squareup.api.ServiceCreator;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;

import dagger.Module;
import dagger.Provides;

@Module
public final class PrecogServiceCommonModule {
  @Provides @RealService @SingleIn(AppScope.class)
  static PrecogService providePrecogService(@RetrofitAuthenticated ServiceCreator serviceCreator) {
    return serviceCreator.create(PrecogService.class);
  }
}
