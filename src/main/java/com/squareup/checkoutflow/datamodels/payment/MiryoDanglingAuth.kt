/*
 * Tracks a dangling auth as one persisted boolean. Writing an auth sets it to true, and clearing
 * or voiding sets it to false. The bill, tender, payment type and amount details passed in are
 * ignored, so the bill id and the voided amount are always null.
 */
package com.squareup.checkoutflow.datamodels.payment

import com.squareup.PaymentType
import com.squareup.dagger.LoggedInScope
import com.squareup.dagger.SingleIn
import com.squareup.persistent.AtomicSyncedValue
import com.squareup.protos.client.IdPair
import com.squareup.protos.client.bills.CancelBillRequest
import com.squareup.protos.common.Money
import javax.inject.Inject

/** Only tracks whether an auth is in Miryo; bill ids and voiding are not supported. */
@SingleIn(LoggedInScope::class)
class MiryoDanglingAuth @Inject constructor(
  private val inMiryo: AtomicSyncedValue<Boolean>
) : DanglingAuth {
  /**
   * A value that was never set reads as null and counts as no dangling auth.
   */
  override fun hasDanglingAuth() = inMiryo.get() ?: false
  override fun writeLastAuth(
    amountToReportOnAutoVoid: Long,
    billId: IdPair?,
    paymentType: PaymentType?,
    tenderIds: List<IdPair>?,
    isPartialPayment: Boolean
  ) {
    inMiryo.set(true)
  }

  override fun clearLastAuth() {
    inMiryo.set(false)
  }

  /**
   * A failed auth leaves the flag unchanged.
   */
  override fun onFailedAuth(billId: IdPair) = Unit
  override fun voidLastAuth(
    reason: CancelBillRequest.CancelBillType,
    logReason: String
  ): Money? {
    // Voiding only clears the flag; no cancel request is built, so there is no amount to return.
    clearLastAuth()
    return null
  }

  override val danglingAuthBillId: IdPair?
    get() = null
}
