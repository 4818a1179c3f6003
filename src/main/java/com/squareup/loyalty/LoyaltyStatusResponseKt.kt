/*
 * Converts a loyalty status RPC result into a LoyaltyStatusResponse. A failed call or an
 * unsuccessful response status becomes ErrorRetrievingLoyalty. Otherwise the result is HasLoyalty
 * only when there is a usable status entry and at least one account mapping, and NoLoyalty with
 * the response's coupons in every other case.
 */
@file:JvmName("LoyaltyStatusResponseKt")

package com.squareup.loyalty

import com.squareup.protos.client.loyalty.GetLoyaltyStatusForContactResponse
import com.squareup.receiving.StandardReceiver

fun StandardReceiver.SuccessOrFailure<GetLoyaltyStatusForContactResponse>.toPointsResponse(): LoyaltyStatusResponse =
  when (this) {
    is StandardReceiver.SuccessOrFailure.HandleSuccess -> response.toPointsResponse()
    else -> LoyaltyStatusResponse.ErrorRetrievingLoyalty
  }

fun GetLoyaltyStatusForContactResponse.toPointsResponse(): LoyaltyStatusResponse =
  if (status.success) {
    // The first entry with both a phone token and a balance wins, and entries missing either are
    // skipped.
    val currentLoyaltyStatus = loyalty_status?.firstOrNull {
      it?.customer_identifier?.phone_token != null &&
          it.status?.balance != null
    }

    // A missing account or missing mappings list counts the same as no mappings.
    val hasMappings = loyalty_account?.mappings?.isNotEmpty() ?: false

    if (currentLoyaltyStatus != null && hasMappings) {
      LoyaltyStatusResponse.GotStatus.HasLoyalty(
          coupon,
          currentLoyaltyStatus.status.balance,
          currentLoyaltyStatus.customer_identifier.phone_token,
          this
      )
    } else {
      LoyaltyStatusResponse.GotStatus.NoLoyalty(coupon)
    }
  } else {
    LoyaltyStatusResponse.ErrorRetrievingLoyalty
  }

/**
 * Gives a NoLoyalty result with no coupons.
 */
fun emptyLoyaltyStatusResponse() = LoyaltyStatusResponse.GotStatus.NoLoyalty(emptyList())
