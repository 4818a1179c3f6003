/*
 * Provides the real ReceiptService, qualified @RealService, by asking the @RetrofitAuthenticated
 * ServiceCreator to build an implementation of the ReceiptService interface.
 */
package com.squareup.checkoutflow.receipt;

import com.squareup.api.RealService;
import com.squareup.api.RetrofitAuthenticated;
import com.squareup.api.ServiceCreator;

import dagger.Module;
import dagger.Provides;

@Module public class ReceiptServiceCommonModule {
  @Provides @RealService
  static ReceiptService provideReceiptService(@RetrofitAuthenticated ServiceCreator creator) {
    return creator.create(ReceiptService.class);
  }
}
