package com.squareup.http

/** A server the app talks to, by its base URL. */
open class Server(private val baseUrl: String) {
  open val url: String
    get() = baseUrl

  open val name: String
    get() = url
}
