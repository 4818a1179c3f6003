/*
 * Fills the three @Inject fields of an AbstractCardOnFileRowView (currency code, device and
 * features) from Dagger providers. injectMembers asks each provider for one value and hands it to
 * a matching static setter, which writes the field directly. The setters can also be called one at
 * a time. Direct assignment works only because the target fields are package-visible and this
 * class sits in the same package.
 */
package com.squareup.ui.tender;

import com.squareup.protos.common.CurrencyCode;
import com.squareup.settings.server.Features;
import com.squareup.util.Device;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class AbstractCardOnFileRowView_MembersInjector implements MembersInjector<AbstractCardOnFileRowView> {
  private final Provider<CurrencyCode> currencyCodeProvider;

  private final Provider<Device> deviceProvider;

  private final Provider<Features> featuresProvider;

  /**
   * Keeps one provider per injected field and resolves none of them here; values are fetched only
   * when injectMembers runs.
   */
  public AbstractCardOnFileRowView_MembersInjector(Provider<CurrencyCode> currencyCodeProvider,
      Provider<Device> deviceProvider, Provider<Features> featuresProvider) {
    this.currencyCodeProvider = currencyCodeProvider;
    this.deviceProvider = deviceProvider;
    this.featuresProvider = featuresProvider;
  }

  /**
   * Static factory that does exactly what the constructor does; it keeps the same provider order
   * of currency code, device, features.
   */
  public static MembersInjector<AbstractCardOnFileRowView> create(
      Provider<CurrencyCode> currencyCodeProvider, Provider<Device> deviceProvider,
      Provider<Features> featuresProvider) {
    return new AbstractCardOnFileRowView_MembersInjector(currencyCodeProvider, deviceProvider, featuresProvider);
  }

  @Override
  public void injectMembers(AbstractCardOnFileRowView instance) {
    // This class keeps no values between calls, so each injection asks every provider again.
    // Fields are set one by one, so if a provider throws, the earlier fields are already written
    // and the later ones stay unset.
    injectCurrencyCode(instance, currencyCodeProvider.get());
    injectDevice(instance, deviceProvider.get());
    injectFeatures(instance, featuresProvider.get());
  }

  /**
   * The annotation names the view field this setter writes.
   */
  @InjectedFieldSignature("com.squareup.ui.tender.AbstractCardOnFileRowView.currencyCode")
  public static void injectCurrencyCode(AbstractCardOnFileRowView instance,
      CurrencyCode currencyCode) {
    instance.currencyCode = currencyCode;
  }

  @InjectedFieldSignature("com.squareup.ui.tender.AbstractCardOnFileRowView.device")
  public static void injectDevice(AbstractCardOnFileRowView instance, Device device) {
    instance.device = device;
  }

  @InjectedFieldSignature("com.squareup.ui.tender.AbstractCardOnFileRowView.features")
  public static void injectFeatures(AbstractCardOnFileRowView instance, Features features) {
    instance.features = features;
  }
}
