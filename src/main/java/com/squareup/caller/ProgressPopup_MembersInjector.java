/*
 * Dagger members injector for ProgressPopup: it takes a ProgressDialogCoordinator.Provider from
 * its provider and writes it into the popup's package-visible coordinatorProvider field.
 * injectMembers fetches a value from the provider on each call. The static
 * injectCoordinatorProvider assigns a value already in hand, and create just wraps the provider.
 */
package com.squareup.caller;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ProgressPopup_MembersInjector implements MembersInjector<ProgressPopup> {
  private final Provider<ProgressDialogCoordinator.Provider> coordinatorProvider;

  public ProgressPopup_MembersInjector(
      Provider<ProgressDialogCoordinator.Provider> coordinatorProvider) {
    this.coordinatorProvider = coordinatorProvider;
  }

  public static MembersInjector<ProgressPopup> create(
      Provider<ProgressDialogCoordinator.Provider> coordinatorProvider) {
    return new ProgressPopup_MembersInjector(coordinatorProvider);
  }

  @Override
  public void injectMembers(final ProgressPopup instance) {
    injectCoordinatorProvider(instance, coordinatorProvider.get());
  }

  @InjectedFieldSignature("com.squareup.caller.ProgressPopup.coordinatorProvider")
  public static void injectCoordinatorProvider(
      ProgressPopup instance, ProgressDialogCoordinator.Provider coordinatorProvider) {
    instance.coordinatorProvider = coordinatorProvider;
  }
}
