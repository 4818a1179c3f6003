/*
 * Supplies the set of connected-peripheral logging providers to dependency injection. Each get
 * call pulls one value from each of the four injected Providers, in a fixed order, and passes them
 * to ConnectedPeripheralsModule.provideConnectedPeripheralsLoggingProviders. A null result from
 * that module method is rejected rather than handed on. The static create builds the factory, and
 * the static provide method lets callers run the same construction with instances already in hand.
 */
package com.squareup.connectedperipherals;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

import javax.inject.Provider;

public final class ConnectedPeripheralsModule_ProvideConnectedPeripheralsLoggingProvidersFactory implements Factory<Set<ConnectedPeripheralsLoggingProvider>> {
  /**
   * Providers are stored rather than instances, so each dependency is resolved only when get runs.
   */
  private final Provider<ConnectedCardReadersLoggingProvider> connectedCardReadersLoggingProvider;

  private final Provider<ConnectedCashDrawersLoggingProvider> cashDrawersLoggingProvider;

  private final Provider<ConnectedPrintersLoggingProvider> connectedPrintersLoggingProvider;

  private final Provider<ConnectedBarcodeScannersLoggingProvider> connectedBarcodeScannersLoggingProvider;

  public ConnectedPeripheralsModule_ProvideConnectedPeripheralsLoggingProvidersFactory(
      Provider<ConnectedCardReadersLoggingProvider> connectedCardReadersLoggingProvider,
      Provider<ConnectedCashDrawersLoggingProvider> cashDrawersLoggingProvider,
      Provider<ConnectedPrintersLoggingProvider> connectedPrintersLoggingProvider,
      Provider<ConnectedBarcodeScannersLoggingProvider> connectedBarcodeScannersLoggingProvider) {
    this.connectedCardReadersLoggingProvider = connectedCardReadersLoggingProvider;
    this.cashDrawersLoggingProvider = cashDrawersLoggingProvider;
    this.connectedPrintersLoggingProvider = connectedPrintersLoggingProvider;
    this.connectedBarcodeScannersLoggingProvider = connectedBarcodeScannersLoggingProvider;
  }

  @Override
  public Set<ConnectedPeripheralsLoggingProvider> get() {
    // Every get calls all four providers again; whether each one returns a shared instance depends
    // on how that provider is scoped.
    return provideConnectedPeripheralsLoggingProviders(
        connectedCardReadersLoggingProvider.get(), cashDrawersLoggingProvider.get(), connectedPrintersLoggingProvider.get(), connectedBarcodeScannersLoggingProvider.get());
  }

  public static ConnectedPeripheralsModule_ProvideConnectedPeripheralsLoggingProvidersFactory create(
      Provider<ConnectedCardReadersLoggingProvider> connectedCardReadersLoggingProvider,
      Provider<ConnectedCashDrawersLoggingProvider> cashDrawersLoggingProvider,
      Provider<ConnectedPrintersLoggingProvider> connectedPrintersLoggingProvider,
      Provider<ConnectedBarcodeScannersLoggingProvider> connectedBarcodeScannersLoggingProvider) {
    return new ConnectedPeripheralsModule_ProvideConnectedPeripheralsLoggingProvidersFactory(connectedCardReadersLoggingProvider, cashDrawersLoggingProvider, connectedPrintersLoggingProvider, connectedBarcodeScannersLoggingProvider);
  }

  /**
   * Arguments are passed through in the same order as the module method's parameters, so swapping
   * two providers of different types will not compile.
   */
  public static Set<ConnectedPeripheralsLoggingProvider> provideConnectedPeripheralsLoggingProviders(
      ConnectedCardReadersLoggingProvider connectedCardReadersLoggingProvider,
      ConnectedCashDrawersLoggingProvider cashDrawersLoggingProvider,
      ConnectedPrintersLoggingProvider connectedPrintersLoggingProvider,
      ConnectedBarcodeScannersLoggingProvider connectedBarcodeScannersLoggingProvider) {
    // If the module method returns null, checkNotNull throws with this message instead of
    // returning a null set.
    return Preconditions.checkNotNull(ConnectedPeripheralsModule.provideConnectedPeripheralsLoggingProviders(connectedCardReadersLoggingProvider, cashDrawersLoggingProvider, connectedPrintersLoggingProvider, connectedBarcodeScannersLoggingProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
