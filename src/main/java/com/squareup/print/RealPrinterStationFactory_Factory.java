/*
 * Supplies RealPrinterStationFactory instances for dependency injection. create wraps a provider
 * of the Gson settings factory, get takes a settings factory from that provider on each call, and
 * newInstance passes it to the constructor.
 */
package com.squareup.print;

import com.squareup.settings.GsonLocalSettingFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealPrinterStationFactory_Factory
    implements Factory<RealPrinterStationFactory> {
  private final Provider<GsonLocalSettingFactory<PrinterStationConfiguration>> settingsFactoryProvider;

  public RealPrinterStationFactory_Factory(
      Provider<GsonLocalSettingFactory<PrinterStationConfiguration>> settingFactoryProvider) {
    this.settingsFactoryProvider = settingFactoryProvider;
  }

  @Override
  public RealPrinterStationFactory get() {
    // The provider is asked again on every call, so each get builds a new
    // RealPrinterStationFactory rather than returning a cached one.
    return newInstance(settingsFactoryProvider.get());
  }

  public static RealPrinterStationFactory_Factory create(
      Provider<GsonLocalSettingFactory<PrinterStationConfiguration>> settingFactoryProvider) {
    return new RealPrinterStationFactory_Factory(settingFactoryProvider);
  }

  /** Proxies {@link RealPrinterStationFactory#RealPrinterStationFactory} */
  public static RealPrinterStationFactory newInstance(
      GsonLocalSettingFactory<PrinterStationConfiguration> settingFactory) {
    return new RealPrinterStationFactory(settingFactory);
  }
}
