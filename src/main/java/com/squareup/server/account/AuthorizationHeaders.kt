package com.squareup.server.account

import kotlin.jvm.JvmStatic

/**
 * Tools for adding and extracting an Authorization header that uses the Session
 * authorization type. Does not support other authorization header types like
 * Authorization: Bearer.
 */
object AuthorizationHeaders {
  const val AUTHORIZATION_HEADER = "Authorization"
  private const val AUTHORIZATION_PREFIX = "Session "
  private const val OAUTH_TOKEN_AUTHORIZATION_PREFIX = "Bearer "

  /**
   * Adds a prefix to the `sessionToken` so it can be used as an Authorization header
   * that uses the Session authorization type.
   */
  @JvmStatic
  fun authorizationHeaderValueFrom(sessionToken: String): String {
    return AUTHORIZATION_PREFIX + sessionToken
  }

  /**
   * Extracts the session token that follows the Session prefix in the `header`.
   * Returns null if the header uses an authorization type besides Session (such as "Bearer").
   */
  @JvmStatic
  fun sessionTokenFromAuthorizationHeader(header: String): String? {
    // The match is exact and case-sensitive, so "session abc", or "Session" with no trailing
    // space, returns null.
    return if (header.startsWith(AUTHORIZATION_PREFIX)) {
      // The prefix sits at index 0, so this strips exactly it. For example, "Session abc" gives
      // "abc".
      header.substringAfter(AUTHORIZATION_PREFIX)
    } else {
      null
    }
  }
}
