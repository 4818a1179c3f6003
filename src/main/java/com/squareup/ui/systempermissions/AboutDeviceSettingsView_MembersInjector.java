/*
 * Dagger members injector that fills the presenter and app name formatter fields of
 * AboutDeviceSettingsView. It keeps one provider for each field and reads both whenever
 * injectMembers runs. The static inject methods assign the fields directly, so they also work
 * without an injector instance.
 */
package com.squareup.ui.systempermissions;

import com.squareup.util.AppNameFormatter;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class AboutDeviceSettingsView_MembersInjector implements MembersInjector<AboutDeviceSettingsView> {
  private final Provider<AboutDeviceSettingsPresenter> presenterProvider;
  private final Provider<AppNameFormatter> appNameFormatterProvider;

  /**
   * Stores the providers only; nothing is fetched until injectMembers.
   */
  public AboutDeviceSettingsView_MembersInjector(Provider<AboutDeviceSettingsPresenter> presenterProvider, 
      Provider<AppNameFormatter> appNameFormatterProvider) {
    this.presenterProvider = presenterProvider;
    this.appNameFormatterProvider = appNameFormatterProvider;
  }

  /**
   * Static factory that wraps the constructor.
   */
  public static MembersInjector<AboutDeviceSettingsView> create(
      Provider<AboutDeviceSettingsPresenter> presenterProvider,
      Provider<AppNameFormatter> appNameFormatterProvider) {
    return new AboutDeviceSettingsView_MembersInjector(presenterProvider, appNameFormatterProvider);
  }

  /**
   * Pulls a value from each provider on every call, presenter first and then the formatter, and
   * whether that value is new depends on the provider's scope.
   */
  @Override
  public void injectMembers(AboutDeviceSettingsView instance) {
    injectPresenter(instance, presenterProvider.get());
    injectAppNameFormatter(instance, appNameFormatterProvider.get());
  }

  /**
   * Writes the view's presenter field directly, so the field must be visible to this package.
   */
  @InjectedFieldSignature("com.squareup.ui.systempermissions.AboutDeviceSettingsView.presenter")
  public static void injectPresenter(AboutDeviceSettingsView instance,
      AboutDeviceSettingsPresenter presenter) {
    instance.presenter = presenter;
  }

  /**
   * Same direct assignment for the app name formatter field.
   */
  @InjectedFieldSignature("com.squareup.ui.systempermissions.AboutDeviceSettingsView.appNameFormatter")
  public static void injectAppNameFormatter(AboutDeviceSettingsView instance,
      AppNameFormatter appNameFormatter) {
    instance.appNameFormatter = appNameFormatter;
  }
}
