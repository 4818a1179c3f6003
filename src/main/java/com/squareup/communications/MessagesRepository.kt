package com.squareup.communications

import io.reactivex.Observable

/**
 * Provides access to [Message]s for given placements.
 */
interface MessagesRepository {
  /**
   * Failures arrive as values in the stream, and errorMessage is the text form of the failed
   * response.
   */
  sealed class Result {
    data class Success(val messages: List<Message>) : Result()
    data class Failure(val errorMessage: String) : Result()
  }

  /**
   * Returns an observable containing messages relevant to the given [placementId].
   */
  fun messages(placementId: String): Observable<Result>
}
