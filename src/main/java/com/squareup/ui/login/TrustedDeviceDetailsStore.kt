package com.squareup.ui.login

import com.squareup.protos.multipass.common.TrustedDeviceDetails

/**
 * Removes and returns a copy of a [TrustedDeviceDetailsStore] map where any entries that have an
 * expiry not later than [nowMillis] are removed
 */
internal fun TrustedDeviceDetailsStore.removeExpiredDeviceDetails(
  nowMillis: Long = System.currentTimeMillis()
): Map<String, TrustedDeviceDetails> {
  // An expiry equal to nowMillis is dropped: expiry 1000, now 1000 gives 0.
  val validDeviceDetails =
    personTokenToDeviceDetails.filterValues { it.expiry - nowMillis > 0 }
  this.personTokenToDeviceDetails = validDeviceDetails
  return validDeviceDetails
}

/**
 * Performs an update of the existing [TrustedDeviceDetailsStore] map by adding the
 * [details]
 */
internal fun TrustedDeviceDetailsStore.update(
  details: TrustedDeviceDetails
) {
  // Map plus replaces any entry with the same person_token, keeping only the latest details.
  this.personTokenToDeviceDetails =
    personTokenToDeviceDetails + (details.person_token to details)
}
