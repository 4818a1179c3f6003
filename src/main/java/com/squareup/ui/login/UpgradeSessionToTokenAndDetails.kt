/*
 * Maps an upgrade-session two-factor response to its session token and trusted device details,
 * passing both fields as they are.
 */
package com.squareup.ui.login

import com.squareup.protos.register.api.UpgradeSessionTwoFactorResponse

private object UpgradeSessionToTokenAndDetails :
  (UpgradeSessionTwoFactorResponse) -> RealAuthenticator.TokenAndDeviceDetails {
  override fun invoke(it: UpgradeSessionTwoFactorResponse) =
    RealAuthenticator.TokenAndDeviceDetails(it.session_token, it.trusted_device_details)
}
