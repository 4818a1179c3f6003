/*
 * Provides app-scoped ServiceCreators for the @Json, unauthenticated @Json, @Proto,
 * unauthenticated @Proto and @Cogs adapters. Each is a RestServiceCreator wrapping the RestAdapter
 * with the matching qualifier. RestAdapterCommonModule provides those adapters under the same
 * qualifiers, together with the Connect and transaction-ledger creators that this module leaves
 * out.
 */
package com.squareup.server;

import com.squareup.api.Json;
import com.squareup.api.Proto;
import com.squareup.api.ServiceCreator;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.http.Cogs;

import dagger.Provides;

import shadow.retrofit.RestAdapter;

@dagger.Module public class RestAdapterReleaseModule {

  public RestAdapterReleaseModule() {
  }

  @Provides @Json @SingleIn(AppScope.class) static ServiceCreator provideGsonServiceCreator(
      @Json RestAdapter adapter) {
    return new RestServiceCreator(adapter);
  }

  @Provides @Json.Unauthenticated @SingleIn(AppScope.class) //
  static ServiceCreator provideUnauthenticatedGsonServiceCreator(
      @Json.Unauthenticated RestAdapter adapter) {
    return new RestServiceCreator(adapter);
  }

  @Provides @Proto @SingleIn(AppScope.class) static ServiceCreator provideProtoServiceCreator(
      @Proto RestAdapter adapter) {
    return new RestServiceCreator(adapter);
  }

  @Proto.Unauthenticated
  @Provides
  @SingleIn(AppScope.class)
  static ServiceCreator provideUnauthenticatedProtoServiceCreator(
      @Proto.Unauthenticated RestAdapter adapter) {
    return new RestServiceCreator(adapter);
  }

  @Provides @SingleIn(AppScope.class) @Cogs static ServiceCreator provideCogsServiceCreator(
      @Cogs RestAdapter adapter) {
    return new RestServiceCreator(adapter);
  }
}
