/*
 * Contract for recording an amount of one other tender type with a note, returning what checkout
 * should do next.
 */
package com.squareup.checkoutflow.payother

import com.squareup.protos.client.bills.OtherTender
import com.squareup.protos.common.Money
import com.squareup.tenderpayment.TenderPaymentResult

/**
 * Complete transaction for a [OtherTender.OtherTenderType] payment.
 */
interface PayOtherTenderCompleter {
  fun completeTender(
    amount: Money,
    type: OtherTender.OtherTenderType,
    note: String
  ): TenderPaymentResult
}
