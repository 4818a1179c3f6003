package com.squareup.checkoutflow.emoney.paymentprocessing

import com.squareup.protos.client.bills.AddTendersResponse
import com.squareup.receiving.StandardReceiver

/** Stays waiting for a retap with the new auth response, keeping the current error message. */
internal class WaitingForRetapTransition(private val state: EmoneyPaymentProcessingState) :
  Function1<StandardReceiver.SuccessOrFailure<AddTendersResponse>, EmoneyPaymentProcessingState.WaitingForRetap> {
  override fun invoke(it: StandardReceiver.SuccessOrFailure<AddTendersResponse>): EmoneyPaymentProcessingState.WaitingForRetap {
    // The cast throws ClassCastException unless the current state is WaitingForRetap, so use this
    // only while in that state.
    return EmoneyPaymentProcessingState.WaitingForRetap(it, (state as EmoneyPaymentProcessingState.WaitingForRetap).errorMessage)
  }
}
