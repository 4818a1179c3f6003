/*
 * Runs the coupon offer shown after authorization. The constructor reads the payment's available
 * coupon once. onLoad fills in the total, the subtitle and the ribbon with the coupon's shortest
 * discount description. Claiming or declining hands control to BuyerScopeRunner, and back asks to
 * confirm cancelling the payment.
 */
package com.squareup.ui.buyer.coupon;

import android.os.Bundle;

import com.squareup.dagger.SingleIn;
import com.squareup.payment.Transaction;
import com.squareup.protos.client.coupons.Coupon;
import com.squareup.ui.buyer.BuyerAmountTextProvider;
import com.squareup.ui.buyer.BuyerScopeRunner;
import com.squareup.ui.library.coupon.CouponDiscountFormatter;

import javax.inject.Inject;

import shadow.mortar.ViewPresenter;

@SingleIn(PostAuthCouponScreen.class)
public class PostAuthCouponPresenter extends ViewPresenter<PostAuthCouponView> {
  private final BuyerScopeRunner buyerScopeRunner;
  private final Coupon coupon;
  private final CouponDiscountFormatter formatter;
  private final BuyerAmountTextProvider buyerAmountTextProvider;

  @Inject
  PostAuthCouponPresenter(BuyerScopeRunner buyerScopeRunner,
      Transaction transaction,
      CouponDiscountFormatter formatter,
      BuyerAmountTextProvider buyerAmountTextProvider) {
    this.buyerScopeRunner = buyerScopeRunner;
    // Requires a payment at construction and captures its coupon; the coupon then stays fixed for
    // the presenter's life and is used both for the ribbon and for claimCoupon.
    this.coupon = transaction.requirePayment().getAvailableCoupon();
    this.formatter = formatter;
    this.buyerAmountTextProvider = buyerAmountTextProvider;
  }

  @Override protected void onLoad(Bundle savedInstanceState) {
    PostAuthCouponView view = getView();
    view.setTotal(buyerAmountTextProvider.getFormattedTotalAmount());
    view.setSubtitle(buyerAmountTextProvider.getFormattedAmountDueAutoGratuityAndTip());
    // The ribbon shows the shortest description that the formatter produces for the coupon's
    // discount.
    view.setRibbonValue(formatter.formatShortestDescription(coupon.discount));
  }

  void claimCoupon() {
    buyerScopeRunner.claimCoupon(coupon);
  }

  void doNotClaimCoupon() {
    buyerScopeRunner.finishCouponScreen();
  }

  boolean onBackPressed() {
    // Back leads to the cancel-payment confirmation with false as the argument. It returns true,
    // so the event is consumed here.
    buyerScopeRunner.confirmCancelPayment(false);
    return true;
  }
}
