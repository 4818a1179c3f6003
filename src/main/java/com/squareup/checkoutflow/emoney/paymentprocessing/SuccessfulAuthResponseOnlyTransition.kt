/*
 * Builds the next processing state from an auth response, carrying over the TMN display request
 * from the state captured at construction.
 */
package com.squareup.checkoutflow.emoney.paymentprocessing

import com.squareup.protos.client.bills.AddTendersResponse
import com.squareup.receiving.StandardReceiver

/** Records the auth response, keeping the current TMN display request. */
internal class SuccessfulAuthResponseOnlyTransition(private val state: EmoneyPaymentProcessingState) :
  Function1<StandardReceiver.SuccessOrFailure<AddTendersResponse>, EmoneyPaymentProcessingState.ProcessingPayment.SuccessfulAuthResponseOnly> {
  override fun invoke(it: StandardReceiver.SuccessOrFailure<AddTendersResponse>): EmoneyPaymentProcessingState.ProcessingPayment.SuccessfulAuthResponseOnly {
    // The cast requires the captured state to be NoAuthOrReaderResponse, or invoking throws
    // ClassCastException; success and failure results are both stored.
    return EmoneyPaymentProcessingState.ProcessingPayment.SuccessfulAuthResponseOnly(
      it,
      (state as EmoneyPaymentProcessingState.ProcessingPayment.NoAuthOrReaderResponse).tmnDisplayRequest
    )
  }
}
