/*
 * Closed set of payment processing outcomes. Only cancellation carries data: the bill cancel type.
 */
package com.squareup.checkoutflow

import com.squareup.protos.client.bills.CancelBillRequest

sealed class PaymentProcessingResult {
    object PaymentCompleted : PaymentProcessingResult()
    object DivertToOnboarding : PaymentProcessingResult()
    object CollectNextTender : PaymentProcessingResult()
    /**
     * Because the class is sealed, a when over these four cases is exhaustive without an else
     * branch.
     */
    data class PaymentCancelled(val reason: CancelBillRequest.CancelBillType) : PaymentProcessingResult()
}
