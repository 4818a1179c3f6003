/*
 * Gives an AppletsDrawerLayout its AppletsDrawerPresenter. injectMembers takes a value from the
 * held provider on every call and hands it to the static setter, which writes the field directly.
 * The field must therefore stay non-private and keep the name recorded in the signature
 * annotation.
 */
package com.squareup.applet;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class AppletsDrawerLayout_MembersInjector implements MembersInjector<AppletsDrawerLayout> {
  private final Provider<AppletsDrawerPresenter> appletsDrawerPresenterProvider;

  public AppletsDrawerLayout_MembersInjector(
      Provider<AppletsDrawerPresenter> appletsDrawerPresenterProvider) {
    this.appletsDrawerPresenterProvider = appletsDrawerPresenterProvider;
  }

  public static MembersInjector<AppletsDrawerLayout> create(
      Provider<AppletsDrawerPresenter> appletsDrawerPresenterProvider) {
    return new AppletsDrawerLayout_MembersInjector(appletsDrawerPresenterProvider);
  }

  @Override
  public void injectMembers(AppletsDrawerLayout instance) {
    injectAppletsDrawerPresenter(instance, appletsDrawerPresenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.applet.AppletsDrawerLayout.appletsDrawerPresenter")
  public static void injectAppletsDrawerPresenter(
      AppletsDrawerLayout instance, AppletsDrawerPresenter appletsDrawerPresenter) {
    instance.appletsDrawerPresenter = appletsDrawerPresenter;
  }
}
