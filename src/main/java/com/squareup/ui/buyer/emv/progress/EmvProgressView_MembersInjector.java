/*
 * Fills the two injected fields of EmvProgressView from providers. Each injectMembers call takes
 * one value from each provider, the presenter first and then the buyer locale override. It writes
 * them straight into the view's package-visible fields through the static setters, which can also
 * be called on their own.
 */
package com.squareup.ui.buyer.emv.progress;

import com.squareup.buyer.language.BuyerLocaleOverride;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class EmvProgressView_MembersInjector
    implements MembersInjector<EmvProgressView> {
  /**
   * Each get() call decides which instance comes back; whether instances are shared depends on the
   * binding's scope, such as the screen-scoped presenter.
   */
  private final Provider<AbstractEmvProgressPresenter> presenterProvider;

  private final Provider<BuyerLocaleOverride> buyerLocaleOverrideProvider;

  public EmvProgressView_MembersInjector(
      Provider<AbstractEmvProgressPresenter> presenterProvider,
      Provider<BuyerLocaleOverride> buyerLocaleOverrideProvider) {
    this.presenterProvider = presenterProvider;
    this.buyerLocaleOverrideProvider = buyerLocaleOverrideProvider;
  }

  public static MembersInjector<EmvProgressView> create(
      Provider<AbstractEmvProgressPresenter> presenterProvider,
      Provider<BuyerLocaleOverride> buyerLocaleOverrideProvider) {
    return new EmvProgressView_MembersInjector(presenterProvider, buyerLocaleOverrideProvider);
  }

  @Override
  public void injectMembers(EmvProgressView instance) {
    injectPresenter(instance, presenterProvider.get());
    injectBuyerLocaleOverride(instance, buyerLocaleOverrideProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.buyer.emv.progress.EmvProgressView.presenter")
  public static void injectPresenter(
      EmvProgressView instance, AbstractEmvProgressPresenter presenter) {
    instance.presenter = presenter;
  }

  @InjectedFieldSignature("com.squareup.ui.buyer.emv.progress.EmvProgressView.buyerLocaleOverride")
  public static void injectBuyerLocaleOverride(
      EmvProgressView instance, BuyerLocaleOverride buyerLocaleOverride) {
    instance.buyerLocaleOverride = buyerLocaleOverride;
  }
}
