/*
 * Contract for reading and changing the merchant profile. Every method except the subscribing
 * variant returns a Single that carries its outcome as StandardReceiver.SuccessOrFailure wrapping
 * MerchantProfileResponse.
 */
package com.squareup.merchantprofile

import com.squareup.address.Address
import com.squareup.receiving.StandardReceiver
import com.squareup.server.account.MerchantProfileResponse
import io.reactivex.Single

interface MerchantProfileUpdater {
  fun updateProfile(snapshot: MerchantProfileSnapshot): Single<StandardReceiver.SuccessOrFailure<MerchantProfileResponse>>

  fun updateProfileInForeground(snapshot: MerchantProfileSnapshot): Single<StandardReceiver.SuccessOrFailure<MerchantProfileResponse>>

  fun updateBusinessAddress(mobileBusiness: Boolean, address: Address):
      Single<StandardReceiver.SuccessOrFailure<MerchantProfileResponse>>

  /**
   * Returns Unit, so the outcome reaches the caller only through action.
   */
  fun updateBusinessAddressAndSubscribe(mobileBusiness: Boolean, address: Address, action: (StandardReceiver.SuccessOrFailure<MerchantProfileResponse>) -> Unit)

  fun getMerchantProfile(): Single<StandardReceiver.SuccessOrFailure<MerchantProfileResponse>>
}
