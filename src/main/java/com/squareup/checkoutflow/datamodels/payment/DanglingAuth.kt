package com.squareup.checkoutflow.datamodels.payment

import com.squareup.PaymentType
import com.squareup.protos.client.IdPair
import com.squareup.protos.client.bills.CancelBillRequest
import com.squareup.protos.common.Money

/**
 * Contract for remembering the last payment authorization so that it can later be detected,
 * cleared or voided; each implementation decides how much of the recorded detail it keeps.
 */
interface DanglingAuth {
  fun hasDanglingAuth(): Boolean
  fun writeLastAuth(
    amountToReportOnAutoVoid: Long,
    billId: IdPair?,
    paymentType: PaymentType?,
    tenderIds: List<IdPair>?,
    isPartialPayment: Boolean
  )

  fun clearLastAuth()
  fun onFailedAuth(billId: IdPair)
  /**
   * Returns Money or null; MiryoDanglingAuth always returns null.
   */
  fun voidLastAuth(reason: CancelBillRequest.CancelBillType, logReason: String): Money?
  val danglingAuthBillId: IdPair?
}
