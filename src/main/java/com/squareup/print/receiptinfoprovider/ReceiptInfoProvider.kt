/*
 * Defines whether receipts print barcodes and how a receipt number becomes barcode text, plus a
 * default implementation and Dagger module that turn barcodes off.
 */
package com.squareup.print.receiptinfoprovider

import dagger.Binds
import dagger.Module
import javax.inject.Inject

interface ReceiptInfoProvider {

  fun shouldPrintBarcodes(): Boolean
  fun formatBarcodeForReceiptNumber(receiptNumber: String): String

  class NoBarcodeReceiptInfoProvider @Inject constructor() : ReceiptInfoProvider {
    override fun shouldPrintBarcodes(): Boolean = false
    /**
     * Declared to return Nothing because it always throws, so callers must check
     * shouldPrintBarcodes first and skip formatting when it returns false.
     */
    override fun formatBarcodeForReceiptNumber(receiptNumber: String): Nothing =
        throw IllegalAccessException(
            "Barcode printing is not supported, this method should not be called.")
  }

  @Module
  abstract class NoBarcodeReceiptInfoProviderModule {
    @Binds
    internal abstract fun bindReceiptInfoProvider(
      noBarcodeReceiptInfoProvider: NoBarcodeReceiptInfoProvider
    ): ReceiptInfoProvider
  }
}
