package com.squareup.checkout

import com.squareup.protos.client.coupons.Coupon
import io.reactivex.Observable

/**
 * Something that coupons can be applied to and removed from, such as the cart of a sale.
 */
interface HoldsCoupons {
  fun apply(coupon: Coupon)

  /** Applies the customer's coupon of this token (one of their loyalty status's coupons). */
  fun addCoupon(couponToken: String)

  fun remove(coupon: Coupon)

  fun removeCoupon(
    couponToken: String,
    maybeQueueReturnCouponTask: Boolean
  )

  fun hasQualifyingItem(coupon: Coupon): Boolean

  fun isCouponAddedToCart(couponToken: String): Boolean

  /** The applied discounts made from coupons of the given definition. */
  fun getAllAddedCoupons(couponDefinitionToken: String): List<Discount>

  /** Emits when the discounts held change. */
  fun discountsChanged(): Observable<Unit>
}
