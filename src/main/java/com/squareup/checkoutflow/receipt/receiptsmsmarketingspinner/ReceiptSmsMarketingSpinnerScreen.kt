/*
 * Carries the spinner screen's data: the receipt selection screen's update-customer and add-card
 * states, plus a new-sale callback that takes Unit.
 */
package com.squareup.checkoutflow.receipt.receiptsmsmarketingspinner

import com.squareup.checkoutflow.receipt.receiptselection.ReceiptSelectionScreen
import shadow.com.squareup.workflow.legacy.V2Screen

data class ReceiptSmsMarketingSpinnerScreen(
  val updateCustomerState: ReceiptSelectionScreen.UpdateCustomerState,
  val addCardState: ReceiptSelectionScreen.AddCardState,
  val onNewSaleClicked: (Unit) -> Unit
) : V2Screen
