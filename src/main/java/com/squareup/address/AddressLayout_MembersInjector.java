/*
 * Sets the runner field on an AddressLayout from a stored provider. injectMembers takes one runner
 * from that provider and passes it to injectRunner, which assigns the field directly.
 */
package com.squareup.address;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class AddressLayout_MembersInjector implements MembersInjector<AddressLayout> {
  private final Provider<AddressLayoutRunner> runnerProvider;

  public AddressLayout_MembersInjector(Provider<AddressLayoutRunner> runnerProvider) {
    this.runnerProvider = runnerProvider;
  }

  public static MembersInjector<AddressLayout> create(
      Provider<AddressLayoutRunner> runnerProvider) {
    return new AddressLayout_MembersInjector(runnerProvider);
  }

  @Override
  public void injectMembers(AddressLayout instance) {
    // A new get call is made for every injected instance, so whether layouts share a runner
    // depends on how the provider is scoped.
    injectRunner(instance, runnerProvider.get());
  }

  @InjectedFieldSignature("com.squareup.address.AddressLayout.runner")
  public static void injectRunner(AddressLayout instance, AddressLayoutRunner runner) {
    instance.runner = runner;
  }
}
