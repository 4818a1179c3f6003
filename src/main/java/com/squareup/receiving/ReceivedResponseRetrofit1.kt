/*
 * Converts a Retrofit 1 result stream into ReceivedResponse values. Successful values go through
 * accept, where the caller's predicate chooses Accepted or Rejected. A RetrofitError is classified
 * by fromRetrofitError1 from its kind and HTTP status. Any other error stays an error, wrapped in
 * OnErrorNotImplementedException.
 */
package com.squareup.receiving

import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.exceptions.OnErrorNotImplementedException
import shadow.retrofit.RetrofitError

object ReceivedResponseRetrofit1 {
  /**
   * Convert the Retrofit 1 response to a [ReceivedResponse].
   *
   * You can use [isSuccessful] to reject okay responses that should not be accepted.
   */
  @JvmStatic
  fun <T> receiveFromRetrofit1(
    isSuccessful: (T) -> Boolean
  ): SingleTransformer<T, ReceivedResponse<T>> {
    return SingleTransformer { upstream: Single<T> ->
      upstream.map<ReceivedResponse<T>> { t: T -> accept(isSuccessful, t) }
        .onErrorResumeNext { e: Throwable ->
          if (e is RetrofitError) {
            // Classification can throw for a status below 400 or for an UNEXPECTED kind, and that
            // exception becomes the Single's error instead of a response.
            try {
              Single.just<ReceivedResponse<T>>(fromRetrofitError1(e))
            } catch (ex: Exception) {
              Single.error<ReceivedResponse<T>>(ex)
            }
          } else {
            Single.error<ReceivedResponse<T>>(OnErrorNotImplementedException(e))
          }
        }
    }
  }

  /** Visible only for use from legacy call sites in SquareEndpoints and CallFailure */
  @JvmStatic
  @Deprecated(
      message = "Visible only for use from legacy call sites in SquareEndpoints and CallFailure")
  fun <T> fromRetrofitError1(error: RetrofitError): ReceivedResponse.Error<T> {
    return when (error.kind) {
      RetrofitError.Kind.NETWORK, RetrofitError.Kind.CONVERSION -> ReceivedResponse.Error.NetworkError
      RetrofitError.Kind.HTTP -> {
        val statusCode = error.response.status
        when {
          // Unauthorized.
          statusCode == 401 -> ReceivedResponse.Error.SessionExpired(tryToReadErrorBody(error))
          // Timeout.
          statusCode == 408 -> ReceivedResponse.Error.NetworkError
          // Too many requests.
          statusCode == 429 -> ReceivedResponse.Error.NetworkError
          // Order matters here. Because 401, 408 and 429 are matched first, 503 becomes
          // ServerError(503) and 404 becomes ClientError with its body, while a status such as 302
          // reaches the else branch and throws.
          statusCode >= 500 -> ReceivedResponse.Error.ServerError(statusCode)
          statusCode >= 400 -> ReceivedResponse.Error.ClientError(tryToReadErrorBody(error), statusCode)
          else -> throw IllegalArgumentException("Unexpected HTTP status: $statusCode")
        }
      }
      RetrofitError.Kind.UNEXPECTED -> throw IllegalArgumentException("Unexpected Retrofit error: ", error)
    }
  }

  @Suppress("UNCHECKED_CAST")
  private fun <T> tryToReadErrorBody(e: RetrofitError): T? {
    // Clear the interrupt flag while reading the body, and restore it afterwards.
    val interruptedBeforeHandling = Thread.interrupted()
    return try {
      // Because T is erased, this unchecked cast cannot fail here, so only a RuntimeException from
      // reading the body yields null.
      e.body as T
    } catch (_: RuntimeException) {
      null
    } finally {
      // Thread.interrupted() cleared the flag above, so it is set again here for the caller.
      if (interruptedBeforeHandling) {
        Thread.currentThread().interrupt()
      }
    }
  }

  private fun <T> accept(isSuccessful: (T) -> Boolean, t: T): ReceivedResponse.Okay<T> {
    return if (isSuccessful(t)) {
      ReceivedResponse.Okay.Accepted(t)
    } else {
      ReceivedResponse.Okay.Rejected(t)
    }
  }
}
