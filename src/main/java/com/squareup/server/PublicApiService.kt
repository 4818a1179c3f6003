package com.squareup.server

import com.squareup.protos.client.multipass.DecryptEmailRequest
import com.squareup.protos.client.multipass.DecryptEmailResponse
import shadow.retrofit2.http.Body
import shadow.retrofit2.http.POST

/**
 * Calls made without a signed-in session. No paths are found in the tree: they follow the
 * tree's "/1.0/package/call" pattern.
 */
interface PublicApiService {
  @POST("/1.0/experiments/retrieve")
  fun retrieveExperiments(@Body request: ExperimentsRequest): AcceptedResponse<ExperimentsResponse>

  @POST("/1.0/multipass/decrypt-email")
  fun decryptEmail(@Body request: DecryptEmailRequest): AcceptedResponse<DecryptEmailResponse>
}
