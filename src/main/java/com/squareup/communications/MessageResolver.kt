package com.squareup.communications

import io.reactivex.Single

/**
 * Knows how to resolve user interactions with [Message]s (e.g. clicking on them).
 */
interface MessageResolver {
  /**
   * Failure carries only a text description, not a typed error.
   */
  sealed class Result {
    object Success : Result()
    data class Failure(val errorMessage: String) : Result()
  }

  /**
   * Each resolution maps to exactly one engagement Action sent to the server.
   */
  sealed class Resolution {
    object Viewed : Resolution()
    object Clicked : Resolution()
    object Dismissed : Resolution()
  }

  /**
   * Resolves a [Message] based on the token the message was originally associated with,
   * and the given resolution type.
   */
  fun resolve(requestToken: String, resolution: Resolution): Single<Result>
}
