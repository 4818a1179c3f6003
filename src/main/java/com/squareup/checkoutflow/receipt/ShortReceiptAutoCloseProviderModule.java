package com.squareup.checkoutflow.receipt;

import com.squareup.checkoutflow.datamodels.receipt.ReceiptAutoCloseProvider;
import dagger.Binds;
import dagger.Module;

/** The receipt screen's auto-close timing: the default one, with no override. */
@Module public abstract class ShortReceiptAutoCloseProviderModule {
  @Binds abstract ReceiptAutoCloseProvider bindReceiptAutoCloseProvider(
      DefaultReceiptAutoCloseProvider provider);
}
