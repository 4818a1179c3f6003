/*
 * Declares two POST calls to the felica proxy. Each sends a protobuf body, the transaction id in
 * the X-Affinity-Id header and an optional certification-environment flag header. Each call
 * returns its own StandardResponse subclass, whose isSuccessful judges the decoded body.
 */
package com.squareup.server.felica

import com.squareup.protos.client.felica.ProxyMessageRequest
import com.squareup.protos.client.felica.ProxyMessageResponse
import com.squareup.protos.client.felica.SetTransactionStatusRequest
import com.squareup.protos.client.felica.SetTransactionStatusResponse
import com.squareup.server.StandardResponse
import shadow.retrofit2.http.Body
import shadow.retrofit2.http.Header
import shadow.retrofit2.http.POST

interface FelicaService {
  /**
   * felicaCertEnv defaults to null, and Retrofit leaves out a header whose value is null, so
   * callers that omit it send no flag at all.
   */
  @POST("/1.0/felica-proxy/proxy-message")
  fun proxyMessage(
    @Body request: ProxyMessageRequest,
    @Header(X_AFFINITY_HEADER) transactionId: String,
    @Header(X_FELICA_CERT_ENV_HEADER) felicaCertEnv: Boolean? = null
  ): ProxyMessageStandardResponse

  @POST("/1.0/felica-proxy/set-transaction-status")
  fun setTransactionStatus(
    @Body request: SetTransactionStatusRequest,
    @Header(X_AFFINITY_HEADER) transactionId: String,
    @Header(X_FELICA_CERT_ENV_HEADER) felicaCertEnv: Boolean? = null
  ): SetTransactionStatusStandardResponse

  class ProxyMessageStandardResponse(factory: StandardResponse.Factory<ProxyMessageResponse>) :
    StandardResponse<ProxyMessageResponse>(factory) {
    /**
     * Success needs all three: no error, packet_data present, and connection_id neither null nor
     * empty. A reply with connection_id "" counts as failed even with no error set.
     */
    override fun isSuccessful(response: ProxyMessageResponse): Boolean =
      response.error == null && response.packet_data != null && !response.connection_id.isNullOrEmpty()
  }

  class SetTransactionStatusStandardResponse(factory: StandardResponse.Factory<SetTransactionStatusResponse>) :
    StandardResponse<SetTransactionStatusResponse>(factory) {
    override fun isSuccessful(response: SetTransactionStatusResponse): Boolean =
      response.error == null
  }

  companion object {
    private const val X_AFFINITY_HEADER = "X-Affinity-Id"
    private const val X_FELICA_CERT_ENV_HEADER = "X-Enable-Felica-Certification-Environment"
  }
}
