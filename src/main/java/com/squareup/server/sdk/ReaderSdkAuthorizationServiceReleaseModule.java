/*
 * Pulls in the common module and binds the unqualified ReaderSdkAuthorizationService to the
 * @RealService instance, so plain injection sites receive the real service.
 */
package com.squareup.server.sdk;

import com.squareup.api.RealService;

import dagger.Binds;
import dagger.Module;

@Module(includes = ReaderSdkAuthorizationServiceCommonModule.class)
public abstract class ReaderSdkAuthorizationServiceReleaseModule {
  @Binds
  abstract ReaderSdkAuthorizationService bindReaderSdkAuthorizationService(
      @RealService ReaderSdkAuthorizationService service);
}
