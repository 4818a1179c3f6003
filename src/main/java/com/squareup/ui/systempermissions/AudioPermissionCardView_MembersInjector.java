/*
 * Fills the two injected fields of AudioPermissionCardView from providers. Each injectMembers call
 * takes one value from each provider and writes it through a static helper, and the helpers can
 * also be called directly.
 */
package com.squareup.ui.systempermissions;

import com.squareup.util.AppNameFormatter;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class AudioPermissionCardView_MembersInjector
    implements MembersInjector<AudioPermissionCardView> {
  /**
   * Supplies the screen-scoped presenter, so views in the same scope receive the same instance.
   */
  private final Provider<AudioPermissionCardScreen.Presenter> presenterProvider;

  private final Provider<AppNameFormatter> appNameFormatterProvider;

  public AudioPermissionCardView_MembersInjector(
      Provider<AudioPermissionCardScreen.Presenter> presenterProvider,
      Provider<AppNameFormatter> appNameFormatterProvider) {
    this.presenterProvider = presenterProvider;
    this.appNameFormatterProvider = appNameFormatterProvider;
  }

  public static MembersInjector<AudioPermissionCardView> create(
      Provider<AudioPermissionCardScreen.Presenter> presenterProvider,
      Provider<AppNameFormatter> appNameFormatterProvider) {
    return new AudioPermissionCardView_MembersInjector(
        presenterProvider, appNameFormatterProvider);
  }

  @Override
  public void injectMembers(AudioPermissionCardView instance) {
    // Calls get on each provider once per injection, presenter first, then formatter.
    injectPresenter(instance, presenterProvider.get());
    injectAppNameFormatter(instance, appNameFormatterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.systempermissions.AudioPermissionCardView.presenter")
  public static void injectPresenter(
      AudioPermissionCardView instance, AudioPermissionCardScreen.Presenter presenter) {
    // Writes the field directly, which works because the field is package-visible and this class
    // shares its package.
    instance.presenter = presenter;
  }

  @InjectedFieldSignature("com.squareup.ui.systempermissions.AudioPermissionCardView.appNameFormatter")
  public static void injectAppNameFormatter(
      AudioPermissionCardView instance, AppNameFormatter appNameFormatter) {
    // Same direct write for the formatter field.
    instance.appNameFormatter = appNameFormatter;
  }
}
