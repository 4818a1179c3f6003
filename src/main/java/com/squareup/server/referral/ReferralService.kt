package com.squareup.server.referral

import com.squareup.protos.client.onboard.ReferrerCurrentSignupTokenRequest
import com.squareup.protos.client.onboard.ReferrerCurrentSignupTokenResponse
import com.squareup.server.AcceptedResponse
import shadow.retrofit2.http.Body
import shadow.retrofit2.http.POST

/** The server's referral endpoints (ServicesReleaseModule makes it). */
interface ReferralService {
  /** The merchant's current signup token (what a referred business gets) and free processing balance. */
  @POST("/1.0/onboard/referrer-current-signup-token")
  fun referral(@Body request: ReferrerCurrentSignupTokenRequest): AcceptedResponse<ReferrerCurrentSignupTokenResponse>
}
