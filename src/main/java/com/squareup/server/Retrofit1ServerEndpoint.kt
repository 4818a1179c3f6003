/*
 * Adapts a Server to a Retrofit 1 Endpoint, reading its url and name afresh on each call.
 */
package com.squareup.server

import com.squareup.http.Server
import shadow.retrofit.Endpoint

private class Retrofit1ServerEndpoint(private val server: Server) : Endpoint {
  override fun getUrl(): String {
    return server.url
  }

  override fun getName(): String {
    return server.name
  }
}

fun Server.toEndpoint(): Endpoint = Retrofit1ServerEndpoint(this)
