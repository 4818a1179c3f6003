package com.squareup.ui.library.coupon;

import com.squareup.protos.client.coupons.Coupon;

import javax.inject.Inject;

/** Formats a coupon for the coupon and reward lists. */
public class CouponDiscountFormatter {
  @Inject public CouponDiscountFormatter() {
  }

  /** The coupon's name: the name of the discount it gives. */
  public String formatName(Coupon coupon) {
    return coupon.discount.name;
  }
}
