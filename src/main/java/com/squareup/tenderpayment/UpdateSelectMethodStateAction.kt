/*
 * Builds a workflow action that refreshes the select method state with the connectivity, offline
 * mode, buyer checkout and running flags, plus the reader capabilities the screen may offer.
 * Capabilities are empty when the start args disable reader payments. Otherwise they are the
 * connected reader's set, minus tap support when the workflow's NFC check refuses the field. The
 * result replaces the select method state inside the captured workflow state.
 */
package com.squareup.tenderpayment

import com.squareup.cardreader.CardReaderHubUtils.ConnectedReaderCapabilities
import com.squareup.tenderpayment.SelectMethodScreenWorkflow.StartArgs
import com.squareup.tenderpayment.SelectMethodWorkflowState.SelectMethodState
import shadow.com.squareup.workflow.WorkflowAction
import java.util.EnumSet

internal class UpdateSelectMethodStateAction(
  private val name: String,
  private val workflow: SelectMethodStateWorkflow,
  private val state: SelectMethodWorkflowState,
  private val isConnectedToNetwork: Boolean,
  private val isInOfflineMode: Boolean,
  private val buyerCheckoutEnabled: Boolean,
  private val isRunningState: Boolean,
  private val startArgs: StartArgs,
  private val readerCapabilities: EnumSet<ConnectedReaderCapabilities>
) : WorkflowAction<SelectMethodWorkflowState, TenderPaymentResult> {
  override fun toString(): String = "WorkflowAction($name)@${hashCode()}"
  override fun WorkflowAction.Updater<SelectMethodWorkflowState, in TenderPaymentResult>.apply() {
    val selectMethodState = state.selectMethodState
    // For example, with reader payments on and the NFC check false, a set with tap support loses
    // only SUPPORTS_TAP_AND_HAS_SS and keeps its other capabilities.
    val capabilities = if (startArgs.readerPaymentsEnabled) {
      if (workflow.shouldEnableNfcField(
          selectMethodState.preAuthTipRequired,
          selectMethodState.tipEnabled,
          isConnectedToNetwork,
          isInOfflineMode,
          buyerCheckoutEnabled
        )
      ) {
        readerCapabilities
      } else {
        // The workflow's minus keeps the result an EnumSet.
        with(workflow) {
          this@UpdateSelectMethodStateAction.readerCapabilities -
            ConnectedReaderCapabilities.SUPPORTS_TAP_AND_HAS_SS
        }
      }
    } else {
      EnumSet.noneOf(ConnectedReaderCapabilities::class.java)
    }

    // Fields not named here, such as the tip flags, keep their old values.
    val updatedState: SelectMethodState = selectMethodState.copy(
      isConnectedToNetwork = isConnectedToNetwork,
      isInOfflineMode = isInOfflineMode,
      buyerCheckoutEnabled = buyerCheckoutEnabled,
      readerCapabilities = capabilities,
      isRunningState = isRunningState
    )

    nextState = state.copySelectMethodState(updatedState)
  }
}
