/*
 * Single-method callback that receives a finished TenderPaymentResult.
 */
package com.squareup.tenderpayment

interface TenderPaymentResultHandler {
  fun handlePaymentResult(result: TenderPaymentResult)
}
