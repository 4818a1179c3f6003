package com.squareup.receiving

import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.exceptions.OnErrorNotImplementedException

import java.io.IOException
import java.lang.reflect.Type

import shadow.retrofit2.Call
import shadow.retrofit2.HttpException
import shadow.retrofit2.Response
import shadow.retrofit2.Retrofit

/**
 * A response received from a server: either an [Okay] one, carrying the response body, or an [Error].
 *
 * Successful requests are [Okay.Accepted], or [Okay.Rejected] when the body doesn't pass a check. Failed requests are
 * divided into client (400s) errors, server (500s) errors, network errors and expired sessions. Client errors and
 * expired sessions carry the error body when it could be parsed.
 */
sealed class ReceivedResponse<out T> {

  /**
   * Converts this [ReceivedResponse] into some other type with a [ReceivedMapper], which gets one call depending on
   * the kind of response:
   *
   * ```
   *   ReceivedResponse<Pizza> receivedResponse;
   *   // ...
   *   List<Ingredient> room = receivedResponse.map(
   *     new ReceivedMapper<Pizza, List<Ingredient>>() {
   *       @Override
   *       public List<Ingredient> isAccepted(Pizza pizza) {
   *         return free(pizza);
   *       }
   *
   *       @Override
   *       public List<Ingredient> isRejected(Pizza pizza) {
   *         return fee(pizza);
   *       }
   *
   *       @Override
   *       public List<Ingredient> isClientError(Pizza response, int statusCode) {
   *         return null;
   *       }
   *
   *       @Override
   *       public List<Ingredient> isServerError(int statusCode) {
   *         return null;
   *       }
   *
   *       @Override
   *       public List<Ingredient> isNetworkError() {
   *         return null;
   *       }
   *
   *       @Override
   *       public List<Ingredient> isSessionExpired() {
   *         return null;
   *       }
   *     }
   *   );
   * ```
   */
  abstract fun <M> map(javaMapper: ReceivedMapper<in T, out M>): M

  /** Converts the response carried by this [ReceivedResponse] with [mapper], keeping the kind of response. */
  fun <S> map(mapper: (T) -> S): ReceivedResponse<S> = when (this) {
    is Okay.Accepted -> Okay.Accepted(mapper(response))
    is Okay.Rejected -> Okay.Rejected(mapper(response))
    is Error.ClientError -> Error.ClientError(response?.let(mapper), statusCode)
    is Error.ServerError -> Error.ServerError(statusCode)
    is Error.NetworkError -> Error.NetworkError
    is Error.SessionExpired -> Error.SessionExpired(response?.let(mapper))
  }

  /** A response that was received OK from the server.  */
  sealed class Okay<out T> : ReceivedResponse<T>() {

    /** The response body received from the server.  */
    abstract val response: T

    /**
     * Also produced by accept when isSuccessful returns true.
     */
    data class Accepted<T>(override val response: T) : Okay<T>() {
      override fun <M> map(javaMapper: ReceivedMapper<in T, out M>) = javaMapper.isAccepted(response)
    }

    /**
     * Also produced by rejectIfNot when a previously accepted body fails a later check.
     */
    data class Rejected<T>(override val response: T) : Okay<T>() {
      override fun <M> map(javaMapper: ReceivedMapper<in T, out M>) = javaMapper.isRejected(response)
    }
  }

  /**
   * retryable is true only for ServerError and NetworkError.
   */
  sealed class Error<out T>(val retryable: Boolean) : ReceivedResponse<T>() {
    /**
     * The request failed with a client error status code.
     *
     * @param statusCode Can be 400 for bad requests, 403 for forbidden, or whatever else. Will be between 400 and 499.
     * @param response Can be null if, for example, the response JSON is unparseable.
     */
    data class ClientError<T>(val response: T?, val statusCode: Int): Error<T>(false) {
      override fun <M> map(javaMapper: ReceivedMapper<in T, out M>) = javaMapper.isClientError(response, statusCode)
    }

    /**
     * There was an error on the server's end of things, signaled by a 500 or higher HTTP status code. These errors
     * are retryable.
     */
    data class ServerError(val statusCode: Int): Error<Nothing>(true) {
      /**
       * Error<Nothing> is a subtype of every Error<T> because T is covariant, so one instance
       * serves any response type.
       */
      override fun <M> map(javaMapper: ReceivedMapper<in Nothing, out M>) = javaMapper.isServerError(statusCode)
    }

    /** The request failed with an I/O error, or with a 408 or 429 status code. These errors are retryable. */
    object NetworkError: Error<Nothing>(true) {
      override fun <M> map(javaMapper: ReceivedMapper<in Nothing, out M>) = javaMapper.isNetworkError()
    }

    /**
     * A special case for when a 401 code is received and the session should be expired. That code indicates that
     * Authorization is present, but not valid.
     *
     * The response is the parsed error body, or null if it couldn't be read.
     */
    data class SessionExpired<T>(val response: T?): Error<T>(false) {
      /**
       * The parsed error body is not passed on, because isSessionExpired takes no arguments.
       */
      override fun <M> map(javaMapper: ReceivedMapper<in T, out M>) = javaMapper.isSessionExpired()
    }
  }

  companion object {

    /**
     * For receiving data from Retrofit. Converts successful responses, HTTP exceptions and I/O exceptions into
     * [ReceivedResponse]s. Any other error is passed on wrapped in an [OnErrorNotImplementedException].
     *
     * Example usage:
     *
     * ```kotlin
     * interface PizzaService {
     *   @POST("/kitchen/{pizzaId}/cook")
     *   fun getPizza(
     *     @Path("pizzaId") pizzaId: Long?,
     *     @Body pizzaRequest: PizzaRequest,
     *   ): Single<PizzaResponse>
     * }
     *
     * // Where `kitchenRetrofit` is defined somewhere...
     * val pizzaService = kitchenRetrofit.create(PizzaService::class.java)
     *
     * pizzaService.getPizza(123L, PizzaRequest("banana"))
     *   .compose(receiveFromRetrofit(kitchenRetrofit, PizzaResponse::class.java, emptyArray()) { true })
     *   .subscribe { doWhatever() }
     * ```
     */
    fun <T> receiveFromRetrofit(
      retrofit: Retrofit,
      type: Type,
      annotations: Array<Annotation>,
      isSuccessful: (T) -> Boolean
    ): SingleTransformer<T, ReceivedResponse<T>> {
      // Exceptions thrown by isSuccessful inside map also reach onErrorResumeNext. Unless they are
      // IOExceptions, they end up wrapped in OnErrorNotImplementedException.
      return SingleTransformer { apstream ->
        apstream
            .map<ReceivedResponse<T>> { accept(isSuccessful, it) }
            .onErrorResumeNext { throwable ->
              when (throwable) {
                is HttpException -> try {
                  Single.just<ReceivedResponse<T>>(fromHttpException(throwable, retrofit, type, annotations))
                } catch (e: Exception) {
                  // Catching here makes the stream fail with this exception alone. If the resume
                  // function threw it, RxJava would emit it combined with the original
                  // HttpException.
                  Single.error<ReceivedResponse<T>>(e)
                }
                is IOException -> Single.just<ReceivedResponse<T>>(Error.NetworkError)
                else -> Single.error<ReceivedResponse<T>>(OnErrorNotImplementedException(throwable))
              }
            }
      }
    }

    /**
     * Executes [call] on the calling thread, blocking it, and converts the result into a [ReceivedResponse].
     */
    internal fun <T> receiveFromRetrofitBlocking(
      retrofit: Retrofit,
      type: Type,
      annotations: Array<Annotation>,
      isSuccessful: (T) -> Boolean,
      call: Call<T>,
    ): ReceivedResponse<T> {
      // Only IOException becomes NetworkError here; any other exception from execute propagates to
      // the caller.
      return try {
        val response = call.execute()
        if (response.isSuccessful) {
          // requireNotNull throws IllegalArgumentException, which the IOException catch below does
          // not handle. So a successful response with no body fails the call instead of producing
          // a ReceivedResponse.
          accept(isSuccessful, requireNotNull(response.body()) { "The body should not be null. If it's nullable, then consider using Optional for your response type." })
        } else {
          fromHttpException(HttpException(response), retrofit, type, annotations)
        }
      } catch (e: IOException) {
        Error.NetworkError
      }
    }

    /**
     * Any code below 400 that reaches this throws IllegalArgumentException. The blocking path lets
     * that exception escape to the caller, and the transformer turns it into an error signal.
     */
    internal fun <T> fromHttpException(
      e: HttpException,
      retrofit: Retrofit,
      type: Type,
      annotations: Array<Annotation>
    ): Error<T> = when (e.code()) {
      // A `when` takes its first matching branch, so 408 and 429 must stay above the 400..499
      // range. Otherwise they would become non-retryable client errors instead of retryable
      // network errors.
      408 -> Error.NetworkError
      429 -> Error.NetworkError
      // This has to come before the 400..499 range, or a 401 would be reported as a ClientError
      // instead of SessionExpired.
      401 -> Error.SessionExpired(tryToReadErrorBody(e.response(), retrofit, type, annotations))
      in 400..499 -> Error.ClientError(tryToReadErrorBody(e.response(), retrofit, type, annotations), e.code())
      in 500..Int.MAX_VALUE -> Error.ServerError(e.code())
      else -> throw IllegalArgumentException("Unexpected HTTP status: ${e.code()}")
    }

    /**
     * Returns null when there is no response, no error body, or the conversion throws. A body that
     * can't be parsed therefore never hides the error kind.
     */
    private fun <T> tryToReadErrorBody(response: Response<*>?, retrofit: Retrofit, type: Type, annotations: Array<Annotation>): T? {
      return response?.run {
        try {
          val errorBody = errorBody() ?: return null
          val converter = retrofit.responseBodyConverter<T>(type, annotations)
          return converter.convert(errorBody)
        } catch (e: Exception) {
          return null
        }
      }
    }

    /**
     * Given an [Okay.Accepted] response, turns it into an [Okay.Rejected] one if [isSuccessful] returns false for its
     * response. Any other response is returned as it is.
     *
     * ```kotlin
     * // Converts an `Accepted(PizzaResponse)` to a `Rejected(PizzaResponse)` if the pizza is bad.
     * receivedResponse.rejectIfNot { !isPizzaBad(it) }
     * ```
     */
    @JvmStatic
    fun <T> ReceivedResponse<T>.rejectIfNot(isSuccessful: (T) -> Boolean): ReceivedResponse<T> = when (this) {
      is Okay.Accepted -> if (isSuccessful(response)) this else Okay.Rejected(response)
      else -> this
    }

    /**
     * A failed check still keeps the body, wrapped in Rejected rather than dropped.
     */
    private fun <T> accept(isSuccessful: (T) -> Boolean, t: T): Okay<T> = if (isSuccessful(t)) {
      Okay.Accepted(t)
    } else {
      Okay.Rejected(t)
    }
  }
}
