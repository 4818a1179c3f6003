/*
 * Binds the unqualified AddressService to the @RealService instance from the included common
 * module.
 */
package com.squareup.server.address;

import com.squareup.api.RealService;

import dagger.Binds;
import dagger.Module;

@Module(includes = AddressServiceCommonModule.class)
public abstract class AddressServiceReleaseModule {
  @Binds
  abstract AddressService bindAddressService(@RealService AddressService service);
}
