/*
 * Dagger members injector for TutorialView: injectMembers fetches a presenter from the provider on
 * each call and writes it into the view's package-private presenter field through injectPresenter,
 * which the InjectedFieldSignature annotation ties to that field.
 */
package com.squareup.register.tutorial;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class TutorialView_MembersInjector implements MembersInjector<TutorialView> {
  private final Provider<TutorialPresenter> presenterProvider;

  public TutorialView_MembersInjector(Provider<TutorialPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<TutorialView> create(
      Provider<TutorialPresenter> presenterProvider) {
    return new TutorialView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(TutorialView instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.register.tutorial.TutorialView.presenter")
  public static void injectPresenter(TutorialView instance, TutorialPresenter presenter) {
    instance.presenter = presenter;
  }
}
