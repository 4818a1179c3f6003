package com.squareup.server.transactions

import com.squareup.protos.common.time.DateTime
import com.squareup.protos.common.time.DateTimeInterval
import com.squareup.protos.transactionsfe.ListTransactionsRequest
import com.squareup.protos.transactionsfe.ListTransactionsResponse
import com.squareup.protos.transactionsfe.Query
import com.squareup.protos.transactionsfe.SearchInstrument
import com.squareup.receiving.StandardReceiver.SuccessOrFailure
import com.squareup.util.Preconditions.checkState

import io.reactivex.Single

import javax.inject.Inject

/**
 * Adapter for [ProcessedTransactionsService] which takes care of a lot of boilerplate;
 * validating the parameters, creating the Query object from its pieces, and calling
 * successOrFailure() on the service.
 *
 * @property service The underlying [ProcessedTransactionsService] this class delegates to.
 */
class ProcessedTransactionsServiceHelper @Inject constructor(
  private val service: ProcessedTransactionsService
) {

  /**
   * @param startTimeInclusive The start of the time interval to include transactions from.
   * @param endTimeExclusive The end of the time interval to include transactions from.
   * @param queryString The string to search for, the protobuf [Query] 'query_string' field.
   * @param searchInstrument To populate the protobuf [Query] 'search_instrument' field, the card
   * and how it was read.
   *
   * @return The Rx Single that will emit the response of this query, either to the success or
   * failure callback.
   */
  fun getTransactionSummaries(
    startTimeInclusive: DateTime? = null,
    endTimeExclusive: DateTime? = null,
    queryString: String? = null,
    searchInstrument: SearchInstrument? = null
  ): Single<SuccessOrFailure<ListTransactionsResponse>> {
    // Validation runs first, so bad arguments fail at call time, before any request is built or
    // sent.
    validateInputs(startTimeInclusive, endTimeExclusive, searchInstrument)

    // When both bounds are null, date_range is left out entirely. Past validation, a non-null
    // range always has both bounds.
    val dateRange = if (startTimeInclusive == null && endTimeExclusive == null) {
      null
    } else {
      DateTimeInterval.Builder()
          .inclusive_start(startTimeInclusive)
          .exclusive_end(endTimeExclusive)
          .build()
    }

    // Query is left out when neither field is given. Either field alone is enough to send it.
    val query = if (queryString == null && searchInstrument == null) {
      null
    } else {
      Query.Builder()
          .query_string(queryString)
          .search_instrument(searchInstrument)
          .build()
    }

    val request = ListTransactionsRequest.Builder()
        .date_range(dateRange)
        .query(query)
        .build()

    // Maps the accepted response into a single success-or-failure emission.
    return service.getTransactionSummaries(request).successOrFailure()
  }

  /**
   * The interval must be non-empty. For example, start 1000 usec with end 1000 usec fails, while
   * end 1001 passes.
   */
  private fun validateInputs(
    startTimeInclusive: DateTime?,
    endTimeExclusive: DateTime?,
    searchInstrument: SearchInstrument?
  ) {
    if (searchInstrument != null) {
      // If an instrument is passed, all its fields must be passed.
      checkState(
          searchInstrument.payment_instrument != null && searchInstrument.entry_method != null
      )
    }

    if (startTimeInclusive == null && endTimeExclusive == null) {
      // This is well-formed, no date range is sent.
      return
    }

    // Given any non-null date range boundary, both boundaries must be passed, and the end must be
    // later than the beginning.
    checkState(
        startTimeInclusive != null && endTimeExclusive != null
            && startTimeInclusive.instant_usec < endTimeExclusive.instant_usec
    )
  }

  /**
   * Make a request for the next page of results under the given [ListTransactionsRequest].
   */
  fun getNextTransactionSummaries(
    nextPageRequest: ListTransactionsRequest
  ): Single<SuccessOrFailure<ListTransactionsResponse>> {
    // Sends the given request unchanged and skips validateInputs.
    return service.getTransactionSummaries(nextPageRequest).successOrFailure()
  }
}
