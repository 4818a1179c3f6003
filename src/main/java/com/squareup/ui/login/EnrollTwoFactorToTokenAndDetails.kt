/*
 * Maps an enroll two-factor response to its session token and trusted device details, passing both
 * fields as they are.
 */
package com.squareup.ui.login

import com.squareup.protos.register.api.EnrollTwoFactorResponse

private object EnrollTwoFactorToTokenAndDetails :
  (EnrollTwoFactorResponse) -> RealAuthenticator.TokenAndDeviceDetails {
  override fun invoke(it: EnrollTwoFactorResponse) =
    RealAuthenticator.TokenAndDeviceDetails(it.session_token, it.trusted_device_details)
}
