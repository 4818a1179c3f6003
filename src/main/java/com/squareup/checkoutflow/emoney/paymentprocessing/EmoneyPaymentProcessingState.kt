/*
 * Defines the closed set of states for an e-money payment: idle, cancel requested, waiting for a
 * retap, four processing sub-states, complete, error, and InMiryo. Because the class is sealed, a
 * `when` over these states can be exhaustive, and the data classes give value equality and copy()
 * for changing a single field.
 */
package com.squareup.checkoutflow.emoney.paymentprocessing

import com.squareup.checkoutflow.emoney.EmoneyErrorMessage
import com.squareup.dipper.events.TmnEvent.OnTmnDisplayRequestEvent
import com.squareup.protos.client.bills.AddTendersResponse
import com.squareup.protos.common.Money
import com.squareup.receiving.StandardReceiver.SuccessOrFailure
import com.squareup.tmn.Action

internal sealed class EmoneyPaymentProcessingState {
  /**
   * showingCancelDialog defaults to false. idleType selects one of three singleton idle kinds.
   */
  data class PaymentIdle(val idleType: EmoneyIdleType, val showingCancelDialog: Boolean = false) :
    EmoneyPaymentProcessingState() {
    sealed class EmoneyIdleType {
      object ReaderNotReady : EmoneyIdleType()
      object ReaderDisconnected : EmoneyIdleType()
      object WaitingForTap : EmoneyIdleType()
    }
  }

  object CancelRequested : EmoneyPaymentProcessingState()
  /**
   * authResponse is nullable and errorMessage defaults to null, so this state can be built with
   * neither a response nor a message.
   */
  data class WaitingForRetap(
    val authResponse: SuccessOrFailure<AddTendersResponse>?,
    val errorMessage: EmoneyErrorMessage? = null
  ) : EmoneyPaymentProcessingState()

  /**
   * The sub-states differ by what they carry: nothing but an optional display request, an auth
   * response, a reader balance, or a retryable error message.
   */
  sealed class ProcessingPayment : EmoneyPaymentProcessingState() {
    data class NoAuthOrReaderResponse(
      val tmnDisplayRequest: OnTmnDisplayRequestEvent?
    ) : ProcessingPayment()

    data class SuccessfulAuthResponseOnly(
      val authResponse: SuccessOrFailure<AddTendersResponse>,
      val tmnDisplayRequest: OnTmnDisplayRequestEvent?
    ) : ProcessingPayment()

    data class SuccessfulReaderResponseOnly(val balance: Money?, val fromMiryo: Boolean = false) :
      ProcessingPayment()

    data class ReceivedRetryableErrorMessage(
      val errorMessage: EmoneyErrorMessage,
      val balance: Money?
    ) : ProcessingPayment()
  }

  data class PaymentComplete(val balance: Money?, val fromMiryo: Boolean = false) :
    EmoneyPaymentProcessingState()

  data class PaymentError(
    val errorType: EmoneyErrorType,
    val errorMessage: EmoneyErrorMessage,
    val balance: Money?,
    val showingCancelDialog: Boolean = false
  ) : EmoneyPaymentProcessingState() {
    sealed class EmoneyErrorType {
      object RetryablePaymentError : EmoneyErrorType()
      object AuthOnlyRetryablePaymentError : EmoneyErrorType()
      object FatalPaymentError : EmoneyErrorType()
    }
  }

  /**
   * Unlike every other state's balance, this one is non-null, and all four fields must be supplied
   * because none has a default.
   */
  data class InMiryo(
    val balance: Money,
    val hasValidReaderConnected: Boolean,
    val shouldShowUnresolved: Boolean,
    val tmnWorkflowInputAction: Action
  ) : EmoneyPaymentProcessingState()
}
