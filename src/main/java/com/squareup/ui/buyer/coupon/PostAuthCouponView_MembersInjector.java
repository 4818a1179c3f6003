/*
 * A Dagger members injector that fills the presenter field of PostAuthCouponView. injectMembers
 * takes one presenter from the provider for each call and assigns it through the static
 * injectPresenter. Here the parameter is already typed as PostAuthCouponPresenter, so no cast is
 * needed.
 */
package com.squareup.ui.buyer.coupon;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class PostAuthCouponView_MembersInjector implements MembersInjector<PostAuthCouponView> {
  private final Provider<PostAuthCouponPresenter> presenterProvider;

  public PostAuthCouponView_MembersInjector(Provider<PostAuthCouponPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PostAuthCouponView> create(
      Provider<PostAuthCouponPresenter> presenterProvider) {
    return new PostAuthCouponView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(PostAuthCouponView instance) {
    // The provider is asked once for each injectMembers call; the result is stored on the given
    // view.
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.buyer.coupon.PostAuthCouponView.presenter")
  public static void injectPresenter(
      PostAuthCouponView instance, PostAuthCouponPresenter presenter) {
    instance.presenter = presenter;
  }
}
