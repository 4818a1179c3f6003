/*
 * Builds a one-time-key login Uri for a target URL on the current server. The target host is first
 * checked against the configured server. Then a CreateOtkRequest carrying the current session id
 * and web device details goes through the multipass service. A returned key is re-encoded as
 * URL-safe base64 and placed in the path of an https Uri on the target host, with the target path
 * passed as return_to. A failed call or a missing key yields None instead.
 */
package com.squareup.api.multipassauth.onetimekey

import android.net.Uri

import com.squareup.account.SessionIdPIIProvider
import com.squareup.api.multipassauth.MultipassService
import com.squareup.http.Endpoints
import com.squareup.http.Server
import com.squareup.protos.multipass.service.ClientCredentials
import com.squareup.protos.multipass.service.ClientSessionToken
import com.squareup.protos.multipass.service.CreateOtkRequest
import com.squareup.protos.multipass.service.CreateOtkResponse
import com.squareup.protos.multipass.service.DeviceDetails
import com.squareup.receiving.StandardReceiver

import io.reactivex.Single

import javax.inject.Inject

import shadow.okio.ByteString
import shadow.okio.ByteString.Companion.decodeBase64

/**
 * See [MultipassOtkHelper]
 */
class RealMultipassOtkHelper @Inject constructor(
  private val multipassService: MultipassService,
  private val sessionIdPIIProvider: SessionIdPIIProvider,
  private val server: Server,
) : MultipassOtkHelper {
  /**
   * Query parameter holding the path to redirect to after the key logs the user in.
   */
  private val OTK_RETURN_TO_QUERY_PARAM = "return_to"
  private val HTTPS_SCHEME = "https"
  private val OTK_PATH = "session/otk"

  override fun authAndRedirectToUrl(targetUrl: String): Single<MultipassOtkHelper.MultipassOtkUri> {
    val targetUri = Uri.parse(targetUrl)
    val targetHost = targetUri?.host ?: ""
    // The url passed in needs to be the same environment as our current one.
    Endpoints.getServerFromUrl(server.url)
    // check runs eagerly, before the Single is built, so a host mismatch throws
    // IllegalStateException from this call itself rather than surfacing as an error in the Single.
    check(Endpoints.endpointsEqual(targetHost, server.url)) {
      "Host of targetUrl passed in does not match current server environment"
    }

    // Identifies the current session; its string id is turned into bytes by encodeSessionToken.
    val clientCredentials =
      ClientCredentials
        .Builder()
        .session_id(clientSessionToken())
        .device_details(deviceDetails()).build()
    val createOtkRequest = CreateOtkRequest.Builder().client_credentials(clientCredentials).build()
    val otkMapRsp = multipassService.createOtk(
      createOtkRequest,
    ).successOrFailure().map {
      // A failure and a success without a key both map to None, so subscribers cannot tell them
      // apart.
      when (it) {
        is StandardReceiver.SuccessOrFailure.HandleSuccess -> {
          val response: CreateOtkResponse? = (it.response as CreateOtkResponse?)
          // URL-safe base64 lets the key bytes sit inside a path segment.
          val otkStr = response?.one_time_key?.value?.base64Url()
          if (otkStr != null) {
            val builtUri = buildOtkUri(targetUri, otkStr)

            MultipassOtkHelper.MultipassOtkUri.OtkUri(builtUri)
          } else {
            MultipassOtkHelper.MultipassOtkUri.None
          }
        }
        is StandardReceiver.SuccessOrFailure.ShowFailure -> {
          MultipassOtkHelper.MultipassOtkUri.None
        }
      }
    }

    return otkMapRsp
  }

  /**
   * @param otk the encoded One Time Key returned by the Multipass server
   */
  private fun buildOtkUri(targetUri: Uri, otk: String): Uri {
    val builtUri = Uri.Builder()
      .scheme(HTTPS_SCHEME)
      .authority(targetUri.host)
      .path("$OTK_PATH/$otk")
      .appendQueryParameter(OTK_RETURN_TO_QUERY_PARAM, targetUri.path)
      .build()
    return builtUri
  }

  /**
   * Creates a [ClientSessionToken] value
   */
  private fun clientSessionToken(): ClientSessionToken {
    // The !! throws NullPointerException when no session id is available.
    val value = encodeSessionToken(sessionIdPIIProvider.sessionIdPII!!)
    return ClientSessionToken.Builder().value(value).build()
  }

  /**
   * Device details for the request, of the web type.
   */
  private fun deviceDetails(): DeviceDetails {
    return DeviceDetails.Builder().type(DeviceDetails.Type.WEB).build()
  }

  /**
   * Pads the url-safe base64 session token, converts it to standard base64 and decodes it
   * into a ByteString.
   */
  private fun encodeSessionToken(sessionToken: String): ByteString? {
    // Example: a 10-character token gives 10 % 4 = 2, so 2 '=' are appended to reach 12
    // characters.
    val padding = sessionToken.length % 4
    val padded = sessionToken + "=".repeat(4 - padding)

    // Swaps URL-safe alphabet characters for standard ones before decoding; okio returns null for
    // input that is not valid base64.
    return padded.replace('_', '/').replace('-', '+').decodeBase64()
  }
}
