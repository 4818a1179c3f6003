package com.squareup.http.useragent

import com.squareup.http.Server
import javax.inject.Inject

/** The server environment the app talks to, named in the user agent: the API server's name. */
class EnvironmentDiscovery @Inject constructor(
  private val server: Server
) {
  val environment: String
    get() = server.name
}
