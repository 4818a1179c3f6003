/*
 * Channel for reporting payment processing events, with a stream that subscribers use to learn how
 * processing ended.
 */
package com.squareup.checkoutflow

import com.squareup.protos.client.bills.CancelBillRequest
import io.reactivex.Observable

/**
 * Apart from paymentStarted, each reporting method matches a PaymentProcessingResult case by name.
 */
interface PaymentProcessingEventSink {
    fun paymentCanceled(reason: CancelBillRequest.CancelBillType)
    fun collectNextTender()
    fun paymentStarted()
    fun paymentCompleted()
    fun divertedToOnboarding()
    fun onPaymentProcessingComplete(): Observable<PaymentProcessingResult>
}
