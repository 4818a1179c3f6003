/*
 * Fills the presenter and app-name formatter fields of EnableDeviceSettingsView from providers.
 * Each injectMembers call takes one value from each provider and writes it through a static
 * helper, which generated code can also call directly.
 */
package com.squareup.ui.systempermissions;

import com.squareup.util.AppNameFormatter;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class EnableDeviceSettingsView_MembersInjector implements
    MembersInjector<EnableDeviceSettingsView> {
  /**
   * Supplies the screen-scoped presenter, so views in the same scope share one instance.
   */
  private final Provider<EnableDeviceSettingsPresenter> presenterProvider;

  private final Provider<AppNameFormatter> appNameFormatterProvider;

  public EnableDeviceSettingsView_MembersInjector(
      Provider<EnableDeviceSettingsPresenter> presenterProvider,
      Provider<AppNameFormatter> appNameFormatterProvider) {
    this.presenterProvider = presenterProvider;
    this.appNameFormatterProvider = appNameFormatterProvider;
  }

  public static MembersInjector<EnableDeviceSettingsView> create(
      Provider<EnableDeviceSettingsPresenter> presenterProvider,
      Provider<AppNameFormatter> appNameFormatterProvider) {
    return new EnableDeviceSettingsView_MembersInjector(presenterProvider, appNameFormatterProvider);
  }

  @Override
  public void injectMembers(EnableDeviceSettingsView instance) {
    // Calls get on each provider once per injection, presenter first, then formatter.
    injectPresenter(instance, presenterProvider.get());
    injectAppNameFormatter(instance, appNameFormatterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.systempermissions.EnableDeviceSettingsView.presenter")
  public static void injectPresenter(
      EnableDeviceSettingsView instance, EnableDeviceSettingsPresenter presenter) {
    // Writes the field directly, which works because the field is package-visible and this class
    // shares its package.
    instance.presenter = presenter;
  }

  @InjectedFieldSignature(
      "com.squareup.ui.systempermissions.EnableDeviceSettingsView.appNameFormatter")
  public static void injectAppNameFormatter(
      EnableDeviceSettingsView instance, AppNameFormatter appNameFormatter) {
    // Same direct write for the formatter field.
    instance.appNameFormatter = appNameFormatter;
  }
}
