/*
 * Runs e-money checkout as two child workflows: brand selection and a Suica balance check. The
 * state starts at BrandSelection unless it is restored from a snapshot. From brand selection, a
 * chosen brand or a cancel is sent up to the parent, while a balance request moves the state to
 * CheckBalance. From the balance check, completing sends Complete up and cancelling returns to
 * brand selection. The state is saved with toSnapshot and restored with start.
 */
package com.squareup.checkoutflow.emoney

import com.squareup.checkoutflow.emoney.brandselection.EmoneyBrandSelectionInput
import com.squareup.checkoutflow.emoney.brandselection.EmoneyBrandSelectionResult
import com.squareup.checkoutflow.emoney.brandselection.EmoneyBrandSelectionWorkflow
import com.squareup.checkoutflow.emoney.checkbalance.EmoneyCheckBalanceInput
import com.squareup.checkoutflow.emoney.checkbalance.EmoneyCheckBalanceOutput
import com.squareup.checkoutflow.emoney.checkbalance.EmoneyCheckBalanceWorkflow
import com.squareup.checkoutflow.selecttender.tenderoption.EmoneyBrand
import javax.inject.Inject
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.StatefulWorkflow
import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.legacy.Screen

class RealEmoneyWorkflow @Inject constructor(
  private val emoneyBrandWorkflow: EmoneyBrandSelectionWorkflow,
  private val emoneyCheckBalanceWorkflow: EmoneyCheckBalanceWorkflow
) : StatefulWorkflow<EmoneyWorkflowInput, EmoneyWorkflowState, EmoneyWorkflowOutput, Screen<*, *>>(), EmoneyWorkflow {
  override fun initialState(
    input: EmoneyWorkflowInput,
    snapshot: Snapshot?
  ): EmoneyWorkflowState {
    // A snapshot, if one is present, is decoded by EmoneyWorkflowState.start. A fresh run starts
    // at BrandSelection.
    return snapshot?.let {
      EmoneyWorkflowState.start(it)
    } ?: EmoneyWorkflowState.BrandSelection
  }

  override fun render(
    input: EmoneyWorkflowInput,
    state: EmoneyWorkflowState,
    context: RenderContext<EmoneyWorkflowState, EmoneyWorkflowOutput>
  ): Screen<*, *> {
    return when (state) {
      // The child gets the money, the minimum and the Suica maximum unchanged from this workflow's
      // input.
      EmoneyWorkflowState.BrandSelection -> context.renderChild(emoneyBrandWorkflow,
          EmoneyBrandSelectionInput(input.money, input.emoneyMin, input.suicaMax)) {
        when (it) {
          is EmoneyBrandSelectionResult.SelectBrand ->
            WorkflowAction.emitOutput(EmoneyWorkflowOutput.SelectBrand(it.brand))
          is EmoneyBrandSelectionResult.CheckBalance ->
            WorkflowAction.enterState(EmoneyWorkflowState.CheckBalance)
          is EmoneyBrandSelectionResult.Cancel -> WorkflowAction.emitOutput(EmoneyWorkflowOutput.Cancel)
        }
      }
      EmoneyWorkflowState.CheckBalance -> context.renderChild(emoneyCheckBalanceWorkflow,
          EmoneyCheckBalanceInput(EmoneyBrand.Suica(input.suicaMax), input.money.currency_code)) {
        when (it) {
          EmoneyCheckBalanceOutput.Complete -> WorkflowAction.emitOutput(EmoneyWorkflowOutput.Complete)
          // Cancelling the balance check goes back to brand selection instead of cancelling the
          // whole e-money flow.
          EmoneyCheckBalanceOutput.Cancel -> WorkflowAction.enterState(EmoneyWorkflowState.BrandSelection)
        }
      }
    }
  }

  /**
   * Must stay in step with EmoneyWorkflowState.start, which initialState uses to restore this
   * snapshot.
   */
  override fun snapshotState(state: EmoneyWorkflowState): Snapshot {
    return state.toSnapshot()
  }
}
