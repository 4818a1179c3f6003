/*
 * Dagger module that builds the provider set ConnectedPeripheralsLogger injects, from four
 * concretely typed providers.
 */
package com.squareup.connectedperipherals

import dagger.Module
import dagger.Provides

@Module
abstract class ConnectedPeripheralsModule {
  @Module
  companion object {
    @Provides @JvmStatic
    fun provideConnectedPeripheralsLoggingProviders(
      connectedCardReadersLoggingProvider: ConnectedCardReadersLoggingProvider,
      cashDrawersLoggingProvider: ConnectedCashDrawersLoggingProvider,
      connectedPrintersLoggingProvider: ConnectedPrintersLoggingProvider,
      connectedBarcodeScannersLoggingProvider: ConnectedBarcodeScannersLoggingProvider
    ): Set<ConnectedPeripheralsLoggingProvider> {
      // setOf keeps insertion order, so the logger reads card readers, cash drawers, printers,
      // then barcode scanners. Providers that are equal by equals would collapse into one entry.
      return setOf(
          connectedCardReadersLoggingProvider,
          cashDrawersLoggingProvider,
          connectedPrintersLoggingProvider,
          connectedBarcodeScannersLoggingProvider
        )
    }
  }
}
