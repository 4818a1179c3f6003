/*
 * Models the outcome of a loyalty status lookup as a parcelable sealed hierarchy. A result is
 * either a single error object or a fetched status that carries coupons and may or may not include
 * a loyalty account.
 */
package com.squareup.loyalty

import android.os.Parcel
import android.os.Parcelable
import com.squareup.protos.client.coupons.Coupon
import com.squareup.protos.client.loyalty.GetLoyaltyStatusForContactResponse
import kotlinx.android.parcel.Parcelize

sealed class LoyaltyStatusResponse : Parcelable {
  @Parcelize object ErrorRetrievingLoyalty : LoyaltyStatusResponse()

  sealed class GotStatus(open val coupons: List<Coupon>) : LoyaltyStatusResponse() {
    @Parcelize
    data class HasLoyalty(
      override val coupons: List<Coupon>,
      val currentPoints: Int,
      val phoneToken: String,
      val response: GetLoyaltyStatusForContactResponse
    ) : GotStatus(coupons) {

      /**
       * Reads lifetime points from the first loyalty_status entry only, and gives null if any link
       * in the chain is null. That entry may differ from the one toPointsResponse chose for
       * currentPoints.
       */
      fun lifetimePoints(): Int? {
        return response.loyalty_status?.get(0)?.status?.lifetime_points?.toInt()
      }
    }

    @Parcelize
    data class NoLoyalty(
      override val coupons: List<Coupon>
    ) : GotStatus(coupons)
  }
}
