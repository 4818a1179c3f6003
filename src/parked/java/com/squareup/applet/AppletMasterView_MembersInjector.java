/*
 * Dagger members injector for AppletMasterView: injectMembers takes one BadgePresenter and one
 * AppletMasterViewPresenter from their providers and assigns them straight to the view's fields,
 * badge presenter first. The static inject methods let other generated code set a single field,
 * and create just wraps the two providers.
 */
package com.squareup.applet;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class AppletMasterView_MembersInjector implements MembersInjector<AppletMasterView> {
  private final Provider<BadgePresenter> badgePresenterProvider;

  private final Provider<AppletMasterViewPresenter> presenterProvider;

  public AppletMasterView_MembersInjector(Provider<BadgePresenter> badgePresenterProvider, Provider<AppletMasterViewPresenter> presenterProvider) {  
    this.badgePresenterProvider = badgePresenterProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<AppletMasterView> create(Provider<BadgePresenter> badgePresenterProvider, Provider<AppletMasterViewPresenter> presenterProvider) {  
      return new AppletMasterView_MembersInjector(badgePresenterProvider, presenterProvider);
  }

  @Override
  public void injectMembers(AppletMasterView instance) {  
    // Each call asks the providers again, so whether the view gets a shared or a new presenter
    // depends on the provider bindings.
    injectBadgePresenter(instance, badgePresenterProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.applet.AppletMasterView.badgePresenter")
  public static void injectBadgePresenter(AppletMasterView instance, BadgePresenter badgePresenter) {
    instance.badgePresenter = badgePresenter;
  }

  @InjectedFieldSignature("com.squareup.applet.AppletMasterView.presenter")
  public static void injectPresenter(AppletMasterView instance, AppletMasterViewPresenter presenter) {
    instance.presenter = presenter;
  }
}
