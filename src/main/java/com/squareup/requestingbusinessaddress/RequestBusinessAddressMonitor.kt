package com.squareup.requestingbusinessaddress

import io.reactivex.Observable

/**
 * Tracks whether the user still needs a reminder to verify their business address.
 */
interface RequestBusinessAddressMonitor {
  /** Indicates whether the user should be reminded to verify their business address. */
  fun addressRequiresValidation(): Observable<Boolean>

  /** Marks the business address as verified by the user. */
  fun setBusinessAddressVerified()

  /** Marks the business address as not yet verified by the user. */
  fun setBusinessAddressUnverified()
}
