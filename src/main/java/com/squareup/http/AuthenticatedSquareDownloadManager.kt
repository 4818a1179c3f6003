/*
 * Queues downloads from the configured server through the platform DownloadManager, and attaches
 * an Authorization header built from the session token when one is available.
 */
package com.squareup.http

import android.app.DownloadManager
import android.app.DownloadManager.Request
import android.net.Uri
import com.squareup.api.SessionIdPII
import com.squareup.server.account.AuthorizationHeaders
import javax.inject.Inject
import javax.inject.Provider

class AuthenticatedSquareDownloadManager @Inject constructor(
  private val androidDownloadManager: DownloadManager,
  @SessionIdPII private val sessionTokenProvider: Provider<String>,
  private val server: Server
) : SquareDownloadManager {
  override fun enqueue(request: Request): Long {
    // The token is read at enqueue time, so each download uses the current session; a null token
    // sends the request without the header.
    sessionTokenProvider.get()?.let { sessionToken ->
      val authHeaderValue = AuthorizationHeaders.authorizationHeaderValueFrom(sessionToken)
      request.addRequestHeader("Authorization", authHeaderValue)
    }
    return androidDownloadManager.enqueue(request)
  }

  override fun request(encodedPath: String): Request =
    Request(Uri.parse(server.url).buildUpon().appendEncodedPath(encodedPath).build())
}
