package com.squareup.api.multipassauth.onetimekey

import android.net.Uri

import io.reactivex.Single

/**
 * Creates one time key Uris that log in to the current server and then redirect to a target url.
 */
interface MultipassOtkHelper {
  /**
   * Either a built login Uri, or None when no one-time key was obtained.
   */
  sealed class MultipassOtkUri {
    object None : MultipassOtkUri()
    data class OtkUri(val uri: Uri) : MultipassOtkUri()
  }

  /**
   * Generates the one time key Uri that can be used to login and be redirected to [targetUrl].
   *
   * For security, only the current server URL's can be used as targetUrl parameter.
   */
  fun authAndRedirectToUrl(targetUrl: String): Single<MultipassOtkUri>
}
