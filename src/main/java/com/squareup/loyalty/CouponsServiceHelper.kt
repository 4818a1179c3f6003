/*
 * Wraps the coupon lookup service and filters its results down to the coupon kinds supported here.
 * The deprecated lookup skips the call for a blank query. It turns any failed call or unsuccessful
 * response status into a shared empty response, and it trims the coupon list of a good response
 * with getSupportedCoupons. lookupV2 sends the query unchanged and returns the raw
 * success-or-failure result, with no status check and no filtering. The filter lives in the
 * companion, so it can be called without an instance.
 */
package com.squareup.loyalty

import com.squareup.protos.client.coupons.Coupon
import com.squareup.protos.client.coupons.LookupCouponsRequest
import com.squareup.protos.client.coupons.LookupCouponsResponse
import com.squareup.protos.client.coupons.Scope
import com.squareup.receiving.StandardReceiver
import com.squareup.receiving.StandardReceiver.SuccessOrFailure
import com.squareup.receiving.StandardReceiver.SuccessOrFailure.HandleSuccess
import com.squareup.server.coupons.CouponsService
import com.squareup.receiving.StandardReceiver.Companion.rejectIfNot
import com.squareup.util.isBlank
import io.reactivex.Single
import javax.inject.Inject

class CouponsServiceHelper @Inject constructor(private val coupons: CouponsService) {
  /**
   * Looks up coupons by a specified query string.
   *
   * @param query string used to lookup a coupon.
   */
  @Deprecated("LOYALTY-3530 Use version that is more workflow compatible")
  fun lookup(query: String?): Single<LookupCouponsResponse> {
    // A blank query returns the shared empty response without calling the service.
    if (isBlank(query)) {
      return Single.just(
          EMPTY_LOOKUP_COUPONS_RESPONSE)
    } else {
      val request = LookupCouponsRequest.Builder()
          .query(query)
          .build()
      // rejectIfNot turns a response whose status.success is false into a failure, so it falls
      // into the same empty-response branch as a network failure.
      return coupons.lookup(request)
          .successOrFailure()
          .map { it.rejectIfNot { response -> response.status.success } }
          .map { successWithFilteredCoupons ->
            if (successWithFilteredCoupons is HandleSuccess) {
              val lookupCouponResponse = successWithFilteredCoupons.response
              // All other response fields are kept; only the coupon list is replaced by its
              // supported subset.
              lookupCouponResponse.newBuilder()
                  .coupon(getSupportedCoupons(lookupCouponResponse.coupon))
                  .build()
            } else {
              EMPTY_LOOKUP_COUPONS_RESPONSE
            }
          }
    }
  }

  /**
   * Unlike lookup, this has no blank-query guard, no status check and no filtering, so callers
   * must handle failures and unsupported coupons themselves.
   */
  fun lookupV2(query: String): Single<SuccessOrFailure<LookupCouponsResponse>> {
    val request = LookupCouponsRequest.Builder().query(query).build()
    return coupons.lookup(request).successOrFailure()
  }

  companion object {
    /**
     * One shared empty response with an explicitly empty coupon list, returned for blank queries
     * and failures.
     */
    @JvmField internal val EMPTY_LOOKUP_COUPONS_RESPONSE = LookupCouponsResponse.Builder()
        .coupon(emptyList())
        .build()

    /**
     * Keeps the input order. A coupon with no condition and no reward passes through. Example: a
     * CART coupon with UNKNOWN constraint type and no reward item constraints is kept, while an
     * ITEM coupon on a VARIATION whose single constraint has quantity 2 is dropped.
     */
    fun getSupportedCoupons(coupons: List<Coupon>): List<Coupon> {
      val couponsList = ArrayList<Coupon>()
      for (coupon in coupons) {
        if (coupon.condition != null) {
          // Conditions aren't supported. Skip any coupons with specified conditions.
          continue
        }
        if (coupon.reward != null) {
          // app only supports item/cart scoped coupons.
          val scope = coupon.reward.scope ?: continue

          when (scope) {
            Scope.CART -> {
              // A cart-scoped reward must carry no item constraint, neither as a type on the
              // coupon nor as entries on the reward.
              if (coupon.item_constraint_type != Coupon.ItemConstraintType.UNKNOWN ||
                  coupon.reward.item_constraint.size > 0) {
                continue
              }
            }
            Scope.ITEM -> {
              // Only item-scoped coupons with a single item constraint of quantity 1 on a
              // category or a variation are supported. Skip all other types of coupons.
              if ((coupon.item_constraint_type != Coupon.ItemConstraintType.CATEGORY &&
                      coupon.item_constraint_type != Coupon.ItemConstraintType.VARIATION) ||
                  coupon.reward.item_constraint.size != 1 ||
                  coupon.reward.item_constraint[0]
                      .quantity == null ||
                  coupon.reward
                      .item_constraint[0]
                      .quantity != 1) {
                continue
              }
            }
            else -> {
              // Any scope other than CART or ITEM drops the coupon.
              continue
            }
          }
        }

        couponsList.add(coupon)
      }
      return couponsList
    }
  }
}
