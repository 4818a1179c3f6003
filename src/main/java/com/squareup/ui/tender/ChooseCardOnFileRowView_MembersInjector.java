/*
 * Fills the fields of a ChooseCardOnFileRowView from four providers. The currency code, device and
 * features are set through the parent row view's injector, and then this class's own presenter
 * field is set. Each provider is asked for one value on every injectMembers call.
 */
package com.squareup.ui.tender;

import com.squareup.protos.common.CurrencyCode;
import com.squareup.settings.server.Features;
import com.squareup.util.Device;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ChooseCardOnFileRowView_MembersInjector implements MembersInjector<ChooseCardOnFileRowView> {
  private final Provider<CurrencyCode> currencyCodeProvider;

  private final Provider<Device> deviceProvider;

  private final Provider<Features> featuresProvider;

  private final Provider<ChooseCardOnFileScreen.Presenter> presenterProvider;

  public ChooseCardOnFileRowView_MembersInjector(Provider<CurrencyCode> currencyCodeProvider,
      Provider<Device> deviceProvider, Provider<Features> featuresProvider,
      Provider<ChooseCardOnFileScreen.Presenter> presenterProvider) {
    this.currencyCodeProvider = currencyCodeProvider;
    this.deviceProvider = deviceProvider;
    this.featuresProvider = featuresProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ChooseCardOnFileRowView> create(
      Provider<CurrencyCode> currencyCodeProvider, Provider<Device> deviceProvider,
      Provider<Features> featuresProvider, Provider<ChooseCardOnFileScreen.Presenter> presenterProvider) {
      // Factory equivalent to the constructor, with the providers in the same order.
      return new ChooseCardOnFileRowView_MembersInjector(currencyCodeProvider, deviceProvider, featuresProvider, presenterProvider);
  }

  @Override
  public void injectMembers(ChooseCardOnFileRowView instance) {
    // Fields declared on AbstractCardOnFileRowView are set first through its injector, and the
    // presenter declared on this class last.
    AbstractCardOnFileRowView_MembersInjector.injectCurrencyCode(instance, currencyCodeProvider.get());
    AbstractCardOnFileRowView_MembersInjector.injectDevice(instance, deviceProvider.get());
    AbstractCardOnFileRowView_MembersInjector.injectFeatures(instance, featuresProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.tender.ChooseCardOnFileRowView.presenter")
  public static void injectPresenter(ChooseCardOnFileRowView instance,
      ChooseCardOnFileScreen.Presenter presenter) {
    // Stores the ChooseCardOnFileScreen presenter as given, with no cast.
    instance.presenter = presenter;
  }
}
