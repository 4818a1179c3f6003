/*
 * Keeps the chosen coupon discount in a relay that replays the latest value to new subscribers. It
 * starts from an empty placeholder.
 */
package com.squareup.ui.crm.coupon

import com.jakewharton.rxrelay.BehaviorRelay
import com.squareup.api.items.Discount
import javax.inject.Inject
import javax.inject.Scope
import rx.Observable

/**
 * Holds the discount chosen while adding a coupon.
 */
@AddCouponState.SharedScope
open class AddCouponState @Inject constructor() {

  companion object {
    /**
     * Empty discount that means none is chosen, used in place of null.
     */
    @JvmField val NO_DISCOUNT: Discount = Discount.Builder().build()
  }

  private val discount = BehaviorRelay.create<Discount>(NO_DISCOUNT)

  open fun setDiscount(discount: Discount) {
    checkNotNull(discount) { "Discount cannot be null. Set with NO_DISCOUNT instead." }
    this.discount.call(discount)
  }

  open fun discount(): Observable<Discount> {
    return discount
  }

  @Scope
  annotation class SharedScope
}
