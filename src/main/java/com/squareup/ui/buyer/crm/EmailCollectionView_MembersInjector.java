/*
 * Dagger members injector that fills EmailCollectionView's injected presenter and res fields from
 * two providers. injectMembers asks each provider for a value on every call, presenter first and
 * then res.
 */
package com.squareup.ui.buyer.crm;

import com.squareup.util.Res;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class EmailCollectionView_MembersInjector implements MembersInjector<EmailCollectionView> {
  private final Provider<EmailCollectionScreen.Presenter> presenterProvider;

  private final Provider<Res> resProvider;

  public EmailCollectionView_MembersInjector(
      Provider<EmailCollectionScreen.Presenter> presenterProvider,
      Provider<Res> resProvider) {
    this.presenterProvider = presenterProvider;
    this.resProvider = resProvider;
  }

  public static MembersInjector<EmailCollectionView> create(
      Provider<EmailCollectionScreen.Presenter> presenterProvider,
      Provider<Res> resProvider) {
    return new EmailCollectionView_MembersInjector(presenterProvider, resProvider);
  }

  @Override
  public void injectMembers(EmailCollectionView instance) {
    injectPresenter(instance, presenterProvider.get());
    injectRes(instance, resProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.buyer.crm.EmailCollectionView.presenter")
  public static void injectPresenter(EmailCollectionView instance, Object presenter) {
    // The argument is typed Object and cast, so anything that is not a Presenter throws
    // ClassCastException here.
    instance.presenter = (EmailCollectionScreen.Presenter) presenter;
  }

  @InjectedFieldSignature("com.squareup.ui.buyer.crm.EmailCollectionView.res")
  public static void injectRes(EmailCollectionView instance, Res res) {
    instance.res = res;
  }
}
