package com.squareup.api

/** Makes implementations of the server's API interfaces. */
interface ServiceCreator {
  fun <T> create(service: Class<T>): T
}
