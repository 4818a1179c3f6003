package com.squareup.http

import java.net.URI

/** Tells which of the known servers a base URL points at. */
object Endpoints {
  enum class Server {
    /** The production API ([ServerApiUrls.PRODUCTION_API_URL]). */
    PRODUCTION,

    /** Any other server. */
    CUSTOM
  }

  private fun hostOf(url: String): String? = try {
    URI(url).host
  } catch (e: Exception) {
    null
  }

  @JvmStatic fun getServerFromUrl(url: String): Server =
    if (hostOf(url) == hostOf(ServerApiUrls.PRODUCTION_API_URL)) Server.PRODUCTION else Server.CUSTOM

  /** True when [host] is the host of [url]. */
  @JvmStatic fun endpointsEqual(host: String, url: String): Boolean = host == hostOf(url)
}
