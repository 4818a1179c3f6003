package com.squareup.receipt;

import dagger.Binds;

/**
 * Receipt printing and sending of the logged-in scope.
 */
@dagger.Module
public abstract class ReceiptPrinterModule {
  @Binds abstract ReceiptSender bindReceiptSender(RealReceiptSender sender);
}
