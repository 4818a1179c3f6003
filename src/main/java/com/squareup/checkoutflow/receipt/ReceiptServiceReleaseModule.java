/*
 * Aliases the unqualified ReceiptService to the @RealService one, and includes
 * ReceiptServiceCommonModule so that the qualified binding exists.
 */
package com.squareup.checkoutflow.receipt;

import com.squareup.api.RealService;

import dagger.Binds;
import dagger.Module;

@Module(includes = ReceiptServiceCommonModule.class) public abstract class ReceiptServiceReleaseModule {
  @Binds abstract ReceiptService bindReceiptService(@RealService ReceiptService service);
}
