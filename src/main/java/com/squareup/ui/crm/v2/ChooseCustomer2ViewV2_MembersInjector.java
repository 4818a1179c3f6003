/*
 * Fills the view's injected fields from five providers. injectMembers calls get() on each provider
 * and hands each value to a static setter, which assigns the field directly. The static setters
 * can also be called alone with a ready value. Because they write the fields directly, those
 * fields must be reachable from this package.
 */
package com.squareup.ui.crm.v2;

import com.squareup.text.PhoneNumberHelper;
import com.squareup.util.Device;
import com.squareup.util.Res;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import java.util.Locale;

import javax.inject.Provider;

public final class ChooseCustomer2ViewV2_MembersInjector implements MembersInjector<ChooseCustomer2ViewV2> {
  private final Provider<ChooseCustomer2ScreenV2.Presenter> presenterProvider;

  private final Provider<Device> deviceProvider;

  private final Provider<PhoneNumberHelper> phoneNumberHelperProvider;

  private final Provider<Locale> localeProvider;

  private final Provider<Res> resProvider;

  public ChooseCustomer2ViewV2_MembersInjector(
      Provider<ChooseCustomer2ScreenV2.Presenter> presenterProvider,
      Provider<Device> deviceProvider,
      Provider<PhoneNumberHelper> phoneNumberHelperProvider,
      Provider<Locale> localeProvider,
      Provider<Res> resProvider) {
    this.presenterProvider = presenterProvider;
    this.deviceProvider = deviceProvider;
    this.phoneNumberHelperProvider = phoneNumberHelperProvider;
    this.localeProvider = localeProvider;
    this.resProvider = resProvider;
  }

  public static MembersInjector<ChooseCustomer2ViewV2> create(
      Provider<ChooseCustomer2ScreenV2.Presenter> presenterProvider,
      Provider<Device> deviceProvider,
      Provider<PhoneNumberHelper> phoneNumberHelperProvider,
      Provider<Locale> localeProvider,
      Provider<Res> resProvider) {
    // Only stores the providers; nothing is fetched until injectMembers runs.
    return new ChooseCustomer2ViewV2_MembersInjector(presenterProvider, deviceProvider, phoneNumberHelperProvider, localeProvider, resProvider);
  }

  @Override
  public void injectMembers(ChooseCustomer2ViewV2 instance) {
    // Each call fetches a value from every provider again, so whether the view gets a shared or a
    // new object depends on each provider.
    injectPresenter(instance, presenterProvider.get());
    injectDevice(instance, deviceProvider.get());
    injectPhoneNumberHelper(instance, phoneNumberHelperProvider.get());
    injectLocale(instance, localeProvider.get());
    injectRes(instance, resProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.crm.v2.ChooseCustomer2ViewV2.presenter")
  public static void injectPresenter(ChooseCustomer2ViewV2 instance,
      Object presenter) {
    // The presenter arrives as an Object and is cast here, so passing anything other than a
    // Presenter fails with a ClassCastException.
    instance.presenter = (ChooseCustomer2ScreenV2.Presenter) presenter;
  }

  @InjectedFieldSignature("com.squareup.ui.crm.v2.ChooseCustomer2ViewV2.device")
  public static void injectDevice(ChooseCustomer2ViewV2 instance, Device device) {
    instance.device = device;
  }

  @InjectedFieldSignature("com.squareup.ui.crm.v2.ChooseCustomer2ViewV2.phoneNumberHelper")
  public static void injectPhoneNumberHelper(ChooseCustomer2ViewV2 instance,
      PhoneNumberHelper phoneNumberHelper) {
    instance.phoneNumberHelper = phoneNumberHelper;
  }

  @InjectedFieldSignature("com.squareup.ui.crm.v2.ChooseCustomer2ViewV2.locale")
  public static void injectLocale(ChooseCustomer2ViewV2 instance, Locale locale) {
    instance.locale = locale;
  }

  @InjectedFieldSignature("com.squareup.ui.crm.v2.ChooseCustomer2ViewV2.res")
  public static void injectRes(ChooseCustomer2ViewV2 instance, Res res) {
    instance.res = res;
  }
}
