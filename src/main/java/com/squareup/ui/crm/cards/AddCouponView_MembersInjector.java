/*
 * Fills the two injected fields of AddCouponView, the screen presenter and the
 * WholeUnitMoneyHelper, each from its own provider. injectMembers calls both providers on every
 * invocation and passes the results to the matching static setters, presenter first. The setters
 * can also be called directly with an object that has already been obtained.
 */
package com.squareup.ui.crm.cards;

import com.squareup.money.WholeUnitMoneyHelper;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class AddCouponView_MembersInjector implements MembersInjector<AddCouponView> {
  private final Provider<AddCouponScreen.Presenter> presenterProvider;

  private final Provider<WholeUnitMoneyHelper> wholeUnitMoneyHelperProvider;

  public AddCouponView_MembersInjector(
      Provider<AddCouponScreen.Presenter> presenterProvider,
      Provider<WholeUnitMoneyHelper> wholeUnitMoneyHelperProvider) {
    this.presenterProvider = presenterProvider;
    this.wholeUnitMoneyHelperProvider = wholeUnitMoneyHelperProvider;
  }

  public static MembersInjector<AddCouponView> create(Provider<AddCouponScreen.Presenter> presenterProvider,
      Provider<WholeUnitMoneyHelper> wholeUnitMoneyHelperProvider) {
    return new AddCouponView_MembersInjector(presenterProvider, wholeUnitMoneyHelperProvider);
  }

  @Override
  public void injectMembers(AddCouponView instance) {
    injectPresenter(instance, presenterProvider.get());
    injectWholeUnitMoneyHelper(instance, wholeUnitMoneyHelperProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.crm.cards.AddCouponView.presenter")
  public static void injectPresenter(AddCouponView instance, Object presenter) {
    // The presenter arrives as Object and is cast here, so a wrong type fails with
    // ClassCastException at injection time.
    instance.presenter = (AddCouponScreen.Presenter) presenter;
  }

  @InjectedFieldSignature("com.squareup.ui.crm.cards.AddCouponView.wholeUnitMoneyHelper")
  public static void injectWholeUnitMoneyHelper(AddCouponView instance,
      WholeUnitMoneyHelper wholeUnitMoneyHelper) {
    instance.wholeUnitMoneyHelper = wholeUnitMoneyHelper;
  }
}
