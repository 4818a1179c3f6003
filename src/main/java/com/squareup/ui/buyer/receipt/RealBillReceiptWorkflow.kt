/*
 * Shows the bill receipt by rendering a child receipt workflow and passing each of its outputs
 * straight up as this workflow's output. Each render builds the child's input again from the
 * receipt, the customer-management and loyalty settings, and offline mode. Alongside the child,
 * two workers run. A one-time side effect handles logging and auto-print. A subscription to the
 * payment's customer changes forces a re-render, so customer-dependent fields such as the add-card
 * button are recomputed.
 */
package com.squareup.ui.buyer.receipt

import com.squareup.card.toCardBrand
import com.squareup.checkoutflow.receipt.ReceiptInput
import com.squareup.checkoutflow.receipt.ReceiptResult
import com.squareup.checkoutflow.receipt.ReceiptWorkflow
import com.squareup.container.ContainerLayering
import com.squareup.crm.CustomerManagementSettings
import com.squareup.log.CheckoutInformationEventLogger
import com.squareup.loyalty.LoyaltySettings
import com.squareup.payment.BillPayment
import com.squareup.payment.OfflineModeMonitor
import com.squareup.payment.PaymentReceipt
import com.squareup.ui.buyer.receiptlegacy.BuyerFlowReceiptManager
import com.squareup.util.toV2Flowable
import io.reactivex.Flowable
import javax.inject.Inject
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.StatefulWorkflow
import shadow.com.squareup.workflow.Worker
import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.action
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.runningWorker
import shadow.com.squareup.workflow.rx2.PublisherWorker

class RealBillReceiptWorkflow @Inject constructor(
  private val receiptWorkflow: ReceiptWorkflow,
  private val buyerFlowReceiptManager: BuyerFlowReceiptManager,
  private val checkoutInformationEventLogger: CheckoutInformationEventLogger,
  private val customerManagementSettings: CustomerManagementSettings,
  private val loyaltySettings: LoyaltySettings,
  private val offlineMode: OfflineModeMonitor
) : StatefulWorkflow<BillReceiptInput, BillReceiptState, ReceiptResult, Map<out ContainerLayering, Screen<*, *>>>(),
  BillReceiptWorkflow {

  /**
   * The state is a data-less singleton, so any snapshot passed in is ignored.
   */
  override fun initialState(
    props: BillReceiptInput,
    snapshot: Snapshot?
  ) = BillReceiptState

  /**
   * There is nothing to persist, because the state carries no data.
   */
  override fun snapshotState(state: BillReceiptState) = Snapshot.EMPTY

  override fun render(
    props: BillReceiptInput,
    state: BillReceiptState,
    context: RenderContext<BillReceiptState, in ReceiptResult>
  ): Map<out ContainerLayering, Screen<*, *>> {
    // Under the fixed key "init" this side effect is started on the first render and kept while
    // later renders request it, so logging and auto-print are not repeated per render.
    context.runningWorker(Worker.createSideEffect {
      checkoutInformationEventLogger.updateTentativeEndTime()
      checkoutInformationEventLogger.setEmailOnFile(props.receipt.hasDefaultEmail())
      buyerFlowReceiptManager.maybeAutoPrintReceipt(props.receipt).subscribe()
    }, "init")

    // The action sets the same singleton state. Its purpose is to trigger a render pass, which
    // rebuilds the receipt input with the new customer.
    context.runningWorker(CustomerChangedWorker(props.receipt)) {
      action { nextState = BillReceiptState }
    }

    return context.renderChild(receiptWorkflow, createReceiptInput(props)) {
      WorkflowAction.emitOutput(it)
    }
  }

  private fun createReceiptInput(input: BillReceiptInput): ReceiptInput {
    val receipt = input.receipt
    // Arguments are positional. When asReturnsChange() is null, both the change and tendered
    // amounts are null and the change flag is false.
    return ReceiptInput(
      receipt,
      receipt.asReturnsChange()?.change,
      receipt.payment.total,
      receipt.remainingAmountDue,
      receipt.asReturnsChange()?.tendered,
      receipt.payment.tenderAmount,
      input.getRemainingBalanceText,
      receipt.payment.tip,
      receipt.asReturnsChange() != null,
      receipt.remainingBalance,
      receipt.payment.isComplete,
      !customerManagementSettings.isAfterCheckoutEnabled &&
        !loyaltySettings.isLoyaltyProgramActive,
      !customerManagementSettings.isAfterCheckoutEnabled ||
        receipt is PaymentReceipt.NoTenderReceipt,
      receipt.payment.billId.server_id,
      receipt.payment.hasCustomer(),
      showAddCardButton(receipt),
      input.countryCode,
      input.showLanguageSelection,
      input.displayName,
      input.mostRecentActiveCardReaderId,
      input.supportsSms,
      input.autoReceiptCompleteTimeout,
      input.showSmsMarketing,
      input.businessName
    )
  }

  /**
   * Each check is a gate that returns false. The button shows only when the setting is on, the
   * receipt is a card, the app is online, the payment is a BillPayment, and the tender-type
   * setting allows it. If the payment has a customer, the card must also not match one of the
   * customer's saved instruments.
   */
  private fun showAddCardButton(receipt: PaymentReceipt): Boolean {
    if (!customerManagementSettings.isSaveCardPostTransactionEnabled) return false
    if (!receipt.isCard) return false

    val payment = receipt.payment
    if (offlineMode.isInOfflineMode || payment !is BillPayment) return false
    if (!customerManagementSettings.showCardButtonEnabledForTenderType(
            payment.hasMagStripeTenderInFlight(), payment.hasEmvTenderInFlight()
          )
    ) return false

    if (payment.hasCustomer()) {
      val card = payment.card
      // This takes the last four characters of the pan and assumes it has at least four. For
      // example, a pan ending in 1234 gives "1234".
      val lastFour = card.pan.substring(card.pan.length - 4)
      // The card is already saved when a customer instrument has the same last four digits and brand.
      payment.customerInstrumentDetails!!.forEach { instrumentDetails ->
        val displayDetails = instrumentDetails.display_details
        // The && short-circuits, so the brand is read only for instruments with display details
        // and matching last four digits.
        if (displayDetails?.last_four == lastFour &&
          displayDetails!!.brand.toCardBrand() == card.brand
        ) {
          return false
        }
      }
    }
    return true
  }

  private class CustomerChangedWorker(
    private val receipt: PaymentReceipt
  ) : PublisherWorker<Unit>() {
    /**
     * Any CustomerChangedWorker counts as the same work. The subscription from the first render is
     * therefore kept, not restarted, on later renders.
     */
    override fun doesSameWorkAs(otherWorker: Worker<*>) =
      otherWorker is CustomerChangedWorker

    override fun runPublisher(): Flowable<Unit> =
      receipt.payment.onCustomerChanged().toV2Flowable()
  }
}
