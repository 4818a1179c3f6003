/*
 * Dagger members injector for StatePickerScreen.DialogBuilder that sets its res and runner fields
 * from providers. The DialogBuilder constructor triggers it through the Component's inject method.
 */
package com.squareup.address;

import com.squareup.util.Res;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class StatePickerScreen_DialogBuilder_MembersInjector implements MembersInjector<StatePickerScreen.DialogBuilder> {
  private final Provider<Res> resProvider;

  private final Provider<AddressLayoutRunner> runnerProvider;

  public StatePickerScreen_DialogBuilder_MembersInjector(Provider<Res> resProvider, Provider<AddressLayoutRunner> runnerProvider) {
    this.resProvider = resProvider;
    this.runnerProvider = runnerProvider;
  }

  public static MembersInjector<StatePickerScreen.DialogBuilder> create(Provider<Res> resProvider, Provider<AddressLayoutRunner> runnerProvider) {
    return new StatePickerScreen_DialogBuilder_MembersInjector(resProvider, runnerProvider);
  }

  @Override
  public void injectMembers(StatePickerScreen.DialogBuilder instance) {
    // Calls get() on each provider every time an instance is injected, setting res before runner.
    // Each builder receives whatever instance the provider's scope supplies.
    injectRes(instance, resProvider.get());
    injectRunner(instance, runnerProvider.get());
  }

  @InjectedFieldSignature("com.squareup.address.StatePickerScreen.DialogBuilder.res")
  public static void injectRes(StatePickerScreen.DialogBuilder instance, Res res) {
    instance.res = res;
  }

  @InjectedFieldSignature("com.squareup.address.StatePickerScreen.DialogBuilder.runner")
  public static void injectRunner(StatePickerScreen.DialogBuilder instance, AddressLayoutRunner runner) {
    instance.runner = runner;
  }
}
