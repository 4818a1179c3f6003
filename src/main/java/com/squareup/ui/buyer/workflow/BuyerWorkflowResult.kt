/*
 * Defines the closed set of outcomes the buyer workflow can emit. They are grouped into nested
 * sealed classes for the receipt, e-money payment, tip and store-and-forward quick-enable steps,
 * plus standalone objects. Because every level is sealed, a `when` over a result can be checked
 * for exhaustiveness.
 */
package com.squareup.ui.buyer.workflow

import com.squareup.checkoutflow.receipt.ReceiptResult

sealed class BuyerWorkflowResult {
  object SeparatedPrintoutsFinished : BuyerWorkflowResult()
  sealed class BuyerWorkflowReceiptResult : BuyerWorkflowResult() {
    data class ReceiptSelectionMade(
        val uniqueKey: String,
        val receiptSelection: ReceiptResult.ReceiptSelection
    ) : BuyerWorkflowReceiptResult()

    object AddCardClicked : BuyerWorkflowReceiptResult()

    object UpdateCustomerClicked : BuyerWorkflowReceiptResult()

    /**
     * Both exit variants expose uniqueKey and maybeMissedOpportunity through these abstract
     * properties, so a handler can read them without telling an automatic exit from a manual one.
     */
    sealed class ReceiptExited : BuyerWorkflowReceiptResult() {
      abstract val uniqueKey: String
      abstract val maybeMissedOpportunity: Boolean

      data class ExitedAutomatically(
          override val uniqueKey: String,
          override val maybeMissedOpportunity: Boolean
      ) : ReceiptExited()

      data class ExitedManually(
          override val uniqueKey: String,
          override val maybeMissedOpportunity: Boolean
      ) : ReceiptExited()
    }
  }

  sealed class EmoneyPaymentProcessingResult : BuyerWorkflowResult() {
    object EmoneySuccess : EmoneyPaymentProcessingResult()
    object EmoneyAbort : EmoneyPaymentProcessingResult()
  }

  sealed class BuyerWorkflowTipResult : BuyerWorkflowResult() {
    object TipEntered : BuyerWorkflowTipResult()
    object ExitTip : BuyerWorkflowTipResult()
  }

  sealed class StoreAndForwardQuickEnableResult : BuyerWorkflowResult() {
    object Enable : StoreAndForwardQuickEnableResult()
    object Cancel : StoreAndForwardQuickEnableResult()
  }

  object SelectingLanguage : BuyerWorkflowResult()
}
