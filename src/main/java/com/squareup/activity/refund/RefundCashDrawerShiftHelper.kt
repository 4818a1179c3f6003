/*
 * Handles the cash drawer side of a refund. It decides whether the drawer should open, and it
 * records refunded tenders in the open drawer shift. Both methods read only the first related
 * refund bill. They keep only the tenders whose ids appear in that bill's refund money map.
 */
package com.squareup.activity.refund

import com.squareup.billhistory.model.BillHistory
import com.squareup.billhistory.model.OtherTenderHistory
import com.squareup.billhistory.model.TenderHistory
import com.squareup.billhistory.model.TenderHistory.Type.CASH
import com.squareup.billhistory.model.TenderHistory.Type.OTHER
import com.squareup.cashmanagement.CashDrawerShiftManagerForPayments
import com.squareup.protos.client.cashdrawers.CashDrawerShiftEvent.Type.CASH_TENDER_REFUND
import com.squareup.protos.client.cashdrawers.CashDrawerShiftEvent.Type.OTHER_TENDER_REFUND
import com.squareup.server.payment.RelatedBillHistory
import com.squareup.settings.server.AccountStatusSettings

class RefundCashDrawerShiftHelper {
  companion object {

    @JvmStatic
    fun shouldOpenDrawerForRefund(
      refundBillHistory: BillHistory,
      accountStatusSettings: AccountStatusSettings
    ): Boolean {
      // first() throws when relatedRefundBills is empty, so callers must pass a bill that already
      // has a refund attached.
      val refundBill: RelatedBillHistory = refundBillHistory.relatedRefundBills.first()

      val refundCashAndOtherTenders: List<TenderHistory> =
        refundBillHistory.tenders.filter { refundBill.tendersRefundMoney.containsKey(it.id) }

      for (tenderHistory in refundCashAndOtherTenders) {
        when (tenderHistory.type) {
          // Any refunded cash tender opens the drawer at once, without checking the remaining
          // tenders.
          CASH -> return true
          OTHER -> {
            val paymentSettings = accountStatusSettings.paymentSettings
            // An OTHER tender opens the drawer only if a setting with the same tender type has
            // tender_opens_cash_drawer equal to true. A null or false flag falls through, and if
            // no tender matches, the method returns false.
            paymentSettings.otherTenderOptions.forEach { otherTenderSetting ->
              if (otherTenderSetting.tender_type == (tenderHistory as OtherTenderHistory).tenderType &&
                otherTenderSetting.tender_opens_cash_drawer == true
              ) {
                return true
              }
            }
          }
          else -> {}
        }
      }

      return false
    }

    @JvmStatic
    fun addRefundTendersToManagedCashDrawer(
      refundBillHistory: BillHistory,
      cashDrawerShiftManager: CashDrawerShiftManagerForPayments
    ) {
      // Nothing is recorded unless cash management is enabled and a shift is open.
      if (!cashDrawerShiftManager.cashManagementEnabledAndIsOpenShift()) {
        return
      }

      // Every added tender is tagged with the source bill's client id, not the refund bill's.
      val billToken = refundBillHistory.sourceBillId.client_id
      val refundBill: RelatedBillHistory = refundBillHistory.relatedRefundBills.first()

      // The second filter drops every type except CASH and OTHER, which is why the when below
      // treats any other type as impossible.
      val refundCashAndOtherTenders: List<TenderHistory> =
        refundBillHistory.tenders
          .filter { refundBill.tendersRefundMoney.containsKey(it.id) }
          .filter { it.type == CASH || it.type == OTHER }

      refundCashAndOtherTenders.forEach {
        when (it.type) {
          CASH -> {
            // The refunded amount is looked up per tender id in the same map that selected the
            // tender.
            cashDrawerShiftManager.addTenderWithId(
              refundBill.tendersRefundMoney[it.id], CASH_TENDER_REFUND, billToken
            )
          }
          OTHER -> {
            cashDrawerShiftManager.addTenderWithId(
              refundBill.tendersRefundMoney[it.id], OTHER_TENDER_REFUND, billToken
            )
          }
          else -> throw IllegalStateException("We should have filtered out ${it.type}")
        }
      }
    }
  }
}
