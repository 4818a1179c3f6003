/*
 * Builds FailureMessage values for transaction-history requests from string resources and from
 * server responses.
 */
@file:JvmName("FailureMessagesKt")

package com.squareup.transactionhistory.utilities

import com.squareup.protos.client.bills.GetBillFamiliesResponse
import com.squareup.protos.transactionsfe.ListTransactionsResponse
import com.squareup.receiving.FailureMessage
import com.squareup.receiving.FailureMessageFactory
import com.squareup.receiving.StandardReceiver
import com.squareup.sdk.reader.api.R
import com.squareup.util.Res

/**
 * Uses the generic failed title and the server error text, and passes retryable through unchanged.
 */
fun defaultFailureMessage(
  res: Res,
  retryable: Boolean
): FailureMessage {
  return FailureMessage(
      res.getString(R.string.failed),
      res.getString(R.string.server_error_message),
      retryable)
}

/**
 * For list-transactions failures, the lambda returns empty Parts and ignores the response, with
 * R.string.failed given as the default.
 */
fun FailureMessageFactory.defaultFailureMessageFor(showFailure: StandardReceiver.SuccessOrFailure.ShowFailure<ListTransactionsResponse>): FailureMessage {
  return get<ListTransactionsResponse>(showFailure, R.string.failed) {
    FailureMessage.Parts()
  }
}

/**
 * For bill-family failures, the lambda turns the response status's localized title and description
 * into Parts, with R.string.failed given as the default.
 */
fun FailureMessageFactory.statusFailureMessageFor(showFailure: StandardReceiver.SuccessOrFailure.ShowFailure<GetBillFamiliesResponse>): FailureMessage {
  return get(showFailure,R.string.failed , { response ->
      FailureMessage.Parts(response.status.localized_title, response.status.localized_description);
  })
}
