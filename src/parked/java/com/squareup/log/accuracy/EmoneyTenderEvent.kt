/*
 * Payment accuracy event for emoney tenders; it passes all its arguments unchanged to
 * TenderPaymentAccuracyEvent and only overrides the payment type, reporting it as "emoney".
 */
package com.squareup.log.accuracy

import com.squareup.analytics.RegisterPaymentAccuracyName
import com.squareup.eventstream.v1.EventStream
import com.squareup.payment.BillPayment
import com.squareup.payment.tender.BaseTender

class EmoneyTenderEvent(eventStreamName: EventStream.Name, paymentAccuracyName: RegisterPaymentAccuracyName,
    tender: BaseTender, billPayment: BillPayment) : TenderPaymentAccuracyEvent(
  eventStreamName, paymentAccuracyName, tender,
  billPayment) {
  override fun paymentType(): String {
    return "emoney"
  }
}
