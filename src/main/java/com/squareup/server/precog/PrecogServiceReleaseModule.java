/*
 * Includes the common module and binds the unqualified PrecogService to the @RealService instance,
 * so plain injection sites receive the real service.
 */
package com.squareup.server.precog;

import com.squareup.api.RealService;

import dagger.Binds;
import dagger.Module;

@Module(includes = PrecogServiceCommonModule.class)
public abstract class PrecogServiceReleaseModule {
  @Binds
  abstract PrecogService bindPrecogService(@RealService PrecogService service);
}
