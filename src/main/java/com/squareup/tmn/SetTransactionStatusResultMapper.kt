/*
 * Reduces a setTransactionStatus outcome to a Boolean, logging which branch was taken and
 * discarding the response or failure details.
 */
package com.squareup.tmn

import com.squareup.protos.client.felica.SetTransactionStatusResponse
import com.squareup.receiving.StandardReceiver.SuccessOrFailure
import com.squareup.receiving.StandardReceiver.SuccessOrFailure.HandleSuccess
import com.squareup.receiving.StandardReceiver.SuccessOrFailure.ShowFailure

import io.reactivex.functions.Function

import shadow.timber.log.Timber

/**
 * Maps the setTransactionStatus result to whether it succeeded.
 */
internal object SetTransactionStatusResultMapper :
  Function<SuccessOrFailure<SetTransactionStatusResponse>, Boolean> {
  /**
   * The when has no else, so it compiles only while HandleSuccess and ShowFailure are the sole
   * subtypes of SuccessOrFailure.
   */
  override fun apply(successOrFailure: SuccessOrFailure<SetTransactionStatusResponse>): Boolean {
    return when (successOrFailure) {
      is HandleSuccess -> {
        Timber.d("TMN: setTransactionStatus success")
        true
      }
      is ShowFailure -> {
        Timber.d("TMN: setTransactionStatus failure")
        false
      }
    }
  }
}
