/*
 * Dagger members injector for the duration picker dialog builder. Each injectMembers call pulls a
 * runner and a Res from their providers and assigns them to the builder's runner and res fields,
 * runner first. The static inject methods write one field each and need those fields to be visible
 * from this package.
 */
package com.squareup.register.widgets;

import com.squareup.util.Res;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class NohoDurationPickerDialogScreen_DialogBuilder_MembersInjector
    implements MembersInjector<NohoDurationPickerDialogScreen.DialogBuilder> {
  private final Provider<NohoDurationPickerRunner> runnerProvider;

  private final Provider<Res> resProvider;

  public NohoDurationPickerDialogScreen_DialogBuilder_MembersInjector(
      Provider<NohoDurationPickerRunner> runnerProvider, Provider<Res> resProvider) {
    this.runnerProvider = runnerProvider;
    this.resProvider = resProvider;
  }

  public static MembersInjector<NohoDurationPickerDialogScreen.DialogBuilder> create(
      Provider<NohoDurationPickerRunner> runnerProvider, Provider<Res> resProvider) {
    return new NohoDurationPickerDialogScreen_DialogBuilder_MembersInjector(runnerProvider,
        resProvider);
  }

  @Override
  public void injectMembers(NohoDurationPickerDialogScreen.DialogBuilder instance) {
    // Both providers are queried on every injection, so repeated injection may hand in new
    // instances.
    injectRunner(instance, runnerProvider.get());
    injectRes(instance, resProvider.get());
  }

  @InjectedFieldSignature("com.squareup.register.widgets.NohoDurationPickerDialogScreen.DialogBuilder.runner")
  public static void injectRunner(NohoDurationPickerDialogScreen.DialogBuilder instance,
      NohoDurationPickerRunner runner) {
    instance.runner = runner;
  }

  @InjectedFieldSignature("com.squareup.register.widgets.NohoDurationPickerDialogScreen.DialogBuilder.res")
  public static void injectRes(NohoDurationPickerDialogScreen.DialogBuilder instance, Res res) {
    instance.res = res;
  }
}
