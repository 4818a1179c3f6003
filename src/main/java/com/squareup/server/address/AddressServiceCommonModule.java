/*
 * Dagger module that supplies one app-scoped AddressService, qualified @RealService and created
 * through the authenticated ServiceCreator.
 */
package com.squareup.server.address;

import com.squareup.api.RealService;
import com.squareup.api.RetrofitAuthenticated;
import com.squareup.api.ServiceCreator;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;

import dagger.Module;
import dagger.Provides;

@Module
public final class AddressServiceCommonModule {
  @Provides @SingleIn(AppScope.class) @RealService
  static AddressService provideAddressService(
      @RetrofitAuthenticated ServiceCreator serviceCreator) {
    return serviceCreator.create(AddressService.class);
  }
}
