package com.squareup.receipt;

/**
 * Receipt printing of the logged-in scope. Empty: no caller shows a binding of it.
 */
@dagger.Module
public abstract class ReceiptPrinterModule {
}
