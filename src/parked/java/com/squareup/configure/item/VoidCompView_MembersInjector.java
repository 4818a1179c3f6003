/*
 * Sets VoidCompView's presenter field for Dagger, getting a fresh value from the Provider on every
 * injectMembers call.
 */
package com.squareup.configure.item;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class VoidCompView_MembersInjector implements MembersInjector<VoidCompView> {
  private final Provider<VoidCompPresenter> presenterProvider;

  public VoidCompView_MembersInjector(Provider<VoidCompPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<VoidCompView> create(
      Provider<VoidCompPresenter> presenterProvider) {
    return new VoidCompView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(VoidCompView instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.configure.item.VoidCompView.presenter")
  public static void injectPresenter(VoidCompView instance, VoidCompPresenter presenter) {
    // A direct field write is used because presenter is a package-visible field in the same
    // package.
    instance.presenter = presenter;
  }
}
