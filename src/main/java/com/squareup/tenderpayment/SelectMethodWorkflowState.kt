/*
 * Models the payment-method selection step as a sealed set of states. SelectMethodState holds the
 * screen data: amounts, reader session and capabilities, connectivity, completed tenders and tip
 * flags. Each other state is a dialog or confirmation step layered on top of it, and keeps the
 * SelectMethodState it started from in previousSelectMethodState. Every state exposes that
 * underlying value through selectMethodState. copySelectMethodState swaps in a new one while
 * keeping the state's own fields, so screen data can be updated without leaving the current step.
 */
package com.squareup.tenderpayment

import com.squareup.cardreader.CardReaderHubUtils.ConnectedReaderCapabilities
import com.squareup.payment.tender.BaseTender
import com.squareup.protos.common.Money
import com.squareup.tenderpayment.RealSelectMethodWorkflow.NfcState
import com.squareup.tenderpayment.SelectMethod.ToastData
import java.util.EnumSet
import java.util.UUID

/**
 * This is the state for the workflow that contains the SelectMethod part of the flow.
 */
sealed class SelectMethodWorkflowState {

  /**
   * This is a convenience property that allows all states to expose their `SelectMethodState`
   */
  abstract val selectMethodState: SelectMethodState

  /**
   * Replaces the [SelectMethodState] held by the state passed in here as `this` with
   * [selectMethodState], keeping all other values.
   */
  fun copySelectMethodState(
    selectMethodState: SelectMethodState
  ): SelectMethodWorkflowState {
    // The when must cover every subclass because the class is sealed, so adding a state fails to
    // compile until a branch is added here. A bare SelectMethodState is replaced outright. Every
    // other state is copied with only previousSelectMethodState changed.
    return when (this) {
      is SelectMethodState -> selectMethodState
      is ConfirmingChargeCardOnFileState -> this.copy(
        previousSelectMethodState = selectMethodState
      )
      is CancellingBillState -> this.copy(
        previousSelectMethodState = selectMethodState
      )
      is CancellingBillCheckingPermissionsState -> this.copy(
        previousSelectMethodState = selectMethodState
      )
      is SplitTenderWarningState -> this.copy(
        previousSelectMethodState = selectMethodState
      )
      is ShowingCashDialogState -> this.copy(
        previousSelectMethodState = selectMethodState
      )
    }
  }

  data class SelectMethodState(
    val readerSessionId: UUID,
    val showSecondaryMethods: Boolean,
    val splitTenderAmount: Money?,
    val nfcState: NfcState,
    val displayedAmount: Money,
    val isConnectedToNetwork: Boolean,
    val isInOfflineMode: Boolean,
    val toastData: ToastData,
    val readerCapabilities: EnumSet<ConnectedReaderCapabilities>,
    val completedTenders: List<BaseTender>,
    val buyerCheckoutEnabled: Boolean,
    val preAuthTipRequired: Boolean,
    val tipEnabled: Boolean,
    val isRunningState: Boolean
  ) : SelectMethodWorkflowState() {
    /**
     * Declared in the body, so it is left out of equals, hashCode and copy. It always refers to
     * the instance itself.
     */
    override val selectMethodState: SelectMethodState = this
  }

  data class ConfirmingChargeCardOnFileState(
    val previousSelectMethodState: SelectMethodState,
    val tenderedAmount: Money,
    val instrumentToken: String,
    val cardNameAndNumber: String
  ) : SelectMethodWorkflowState() {
    override val selectMethodState: SelectMethodState = previousSelectMethodState

    /**
     * Computed once when the state is built, from the wrapped SelectMethodState. A copy with a new
     * previousSelectMethodState recomputes it. Being a body property, it is not part of equals.
     */
    val splitTenderAmount = selectMethodState.splitTenderAmount
  }

  data class CancellingBillState(
    val previousSelectMethodState: SelectMethodState
  ) : SelectMethodWorkflowState() {
    override val selectMethodState: SelectMethodState = previousSelectMethodState
  }

  data class CancellingBillCheckingPermissionsState(
    val previousSelectMethodState: SelectMethodState
  ) : SelectMethodWorkflowState() {
    override val selectMethodState: SelectMethodState = previousSelectMethodState
  }

  data class SplitTenderWarningState(
    val previousSelectMethodState: SelectMethodState
  ) : SelectMethodWorkflowState() {
    override val selectMethodState: SelectMethodState = previousSelectMethodState
  }

  /**
   * tenderedAmount is kept apart from the wrapped state's displayedAmount and splitTenderAmount.
   */
  data class ShowingCashDialogState(
    val previousSelectMethodState: SelectMethodState,
    val tenderedAmount: Money
  ) : SelectMethodWorkflowState() {
    override val selectMethodState: SelectMethodState = previousSelectMethodState
  }
}
