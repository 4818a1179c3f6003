/*
 * Dagger members injector for the date picker dialog builder. Each injectMembers call pulls a
 * runner from the provider and writes it straight into the builder's runner field. The static
 * injectRunner lets the assignment be done without a provider, and the field must be visible from
 * this package.
 */
package com.squareup.register.widgets;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class NohoDatePickerDialogScreen_DialogBuilder_MembersInjector
    implements MembersInjector<NohoDatePickerDialogScreen.DialogBuilder> {
  private final Provider<NohoDatePickerRunner> runnerProvider;

  public NohoDatePickerDialogScreen_DialogBuilder_MembersInjector(
      Provider<NohoDatePickerRunner> runnerProvider) {
    this.runnerProvider = runnerProvider;
  }

  public static MembersInjector<NohoDatePickerDialogScreen.DialogBuilder> create(
      Provider<NohoDatePickerRunner> runnerProvider) {
    return new NohoDatePickerDialogScreen_DialogBuilder_MembersInjector(runnerProvider);
  }

  @Override
  public void injectMembers(NohoDatePickerDialogScreen.DialogBuilder instance) {
    // The provider is queried on every injection, so the runner's scoping is decided by the
    // provider.
    injectRunner(instance, runnerProvider.get());
  }

  @InjectedFieldSignature("com.squareup.register.widgets.NohoDatePickerDialogScreen.DialogBuilder.runner")
  public static void injectRunner(
      NohoDatePickerDialogScreen.DialogBuilder instance, NohoDatePickerRunner runner) {
    // Direct field write, so the builder's runner field cannot be private.
    instance.runner = runner;
  }
}
