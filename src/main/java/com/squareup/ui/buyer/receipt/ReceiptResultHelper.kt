/*
 * Handles the side effects of the receipt screen: logging why a buyer got no loyalty prompt,
 * closing the transaction metric and finishing checkout. checkAndEnqueueMissedOpportunity picks
 * exactly one reason and passes it to enqueueMissedLoyaltyOpportunity. That method logs the reason
 * through ReceiptEmailAndLoyaltyHelper, along with creator details built from the current employee
 * token. finish marks that same helper as finishing before it logs checkout completion and queues
 * the contact attachment.
 */
package com.squareup.ui.buyer.receipt

import com.squareup.activity.refund.CreatorDetailsHelper
import com.squareup.crm.CustomerManagementSettings
import com.squareup.log.CheckoutInformationEventLogger
import com.squareup.loyalty.LoyaltySettings
import com.squareup.payment.OfflineModeMonitor
import com.squareup.payment.PaymentReceipt
import com.squareup.permissions.EmployeeManagement
import com.squareup.protos.client.bills.Tender.LoyaltyDetails.ReasonForNoStars
import com.squareup.protos.client.bills.Tender.LoyaltyDetails.ReasonForNoStars.CLIENT_DISABLED_LOYALTY
import com.squareup.protos.client.bills.Tender.LoyaltyDetails.ReasonForNoStars.OFFLINE_MODE
import com.squareup.protos.client.bills.Tender.LoyaltyDetails.ReasonForNoStars.RETURNED_FROM_RECEIPT_SCREEN
import com.squareup.ui.buyer.receiptlegacy.ReceiptEmailAndLoyaltyHelper
import com.squareup.ui.main.TransactionMetrics
import com.squareup.util.Res
import javax.inject.Inject

class ReceiptResultHelper @Inject constructor(
  private val offlineMode: OfflineModeMonitor,
  private val loyaltySettings: LoyaltySettings,
  private val employeeManagement: EmployeeManagement,
  private val emailAndLoyaltyRunner: ReceiptEmailAndLoyaltyHelper,
  private val res: Res,
  private val transactionMetrics: TransactionMetrics,
  private val checkoutInformationEventLogger: CheckoutInformationEventLogger,
  private val customerManagementSettings: CustomerManagementSettings
) {
  fun checkAndEnqueueMissedOpportunity() {
    // The first true branch wins, so order sets priority. If the device is offline and loyalty
    // screens are also disabled, OFFLINE_MODE is the reason logged.
    when {
      offlineMode.isInOfflineMode -> enqueueMissedLoyaltyOpportunity(OFFLINE_MODE)
      !loyaltySettings.isLoyaltyScreensEnabled -> {
        enqueueMissedLoyaltyOpportunity(CLIENT_DISABLED_LOYALTY)
      }
      else -> {
        enqueueMissedLoyaltyOpportunity(RETURNED_FROM_RECEIPT_SCREEN)
      }
    }
  }

  /**
   * Those paths indicate that the buyer was not intended to be prompted with the opportunity to
   * enroll or associate purchase to an existing loyalty account. We keep track of such data points.
   */
  private fun enqueueMissedLoyaltyOpportunity(reason: ReasonForNoStars) {
    // Creator details are built from whichever employee is current at call time, so the missed
    // opportunity is attributed to that employee.
    val creatorDetails = CreatorDetailsHelper.forEmployeeToken(
        employeeManagement.currentEmployeeToken, employeeManagement, res
    )
    emailAndLoyaltyRunner.logMissedLoyalty(
        reason,
        creatorDetails
    )
  }

  fun endTransaction(
    isPaymentComplete: Boolean,
    uniqueKey: String
  ) {
    // An incomplete payment leaves its metric open. uniqueKey names the transaction being closed.
    if (isPaymentComplete) {
      transactionMetrics.endTransaction(uniqueKey)
    }
  }

  fun finish(receipt: PaymentReceipt) {
    // This runs first and runs every time, whether or not the payment is complete.
    emailAndLoyaltyRunner.setIsFinishing()

    if (receipt.payment.isComplete) {
      // A finished checkout is logged only for completed payments, and the bill's server id ties
      // the event to that bill.
      checkoutInformationEventLogger.finishCheckout(
          receipt.payment.getTenderTypeForLogging(),
          receipt.payment.billId.server_id, false
      )
    }

    // Whether a contact is attached depends only on this setting, not on whether the payment
    // completed.
    if (customerManagementSettings.isAddCustomerToSaleEnabled) {
      receipt.payment.enqueueAttachContactTask()
    }
  }
}
