package com.squareup.http.interceptor

import java.security.SecureRandom
import javax.inject.Inject

/** Makes a new trace id for each request (the X-Speleo-Trace-Id header): 16 random bytes in hex. */
class SpeleoIdGenerator @Inject constructor() {
  private val random = SecureRandom()

  fun next(): String {
    val bytes = ByteArray(16)
    random.nextBytes(bytes)
    return bytes.joinToString("") { "%02x".format(it) }
  }
}
