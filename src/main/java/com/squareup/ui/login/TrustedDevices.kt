package com.squareup.ui.login

import com.squareup.protos.multipass.common.TrustedDeviceDetails

/**
 * The trusted-device details kept per person token, which the extensions in
 * TrustedDeviceDetailsStore.kt update and prune by expiry.
 */
interface TrustedDeviceDetailsStore {
  var personTokenToDeviceDetails: Map<String, TrustedDeviceDetails>
}
