/*
 * Declares a provider that resolves an Android Address from a Location or from a name, emitting
 * one Resolved or NotResolved result.
 */
package com.squareup.core.location.providers

import android.location.Address
import android.location.Location
import io.reactivex.Single

interface AddressProvider {
  sealed class Result {
    object NotResolved : Result()
    data class Resolved(val address: Address) : Result()
  }

  fun getAddress(location: Location): Single<out Result>

  /**
   * Resolves an address from the given name.
   */
  fun getAddressFromName(name: String): Single<out Result>
}
