/*
 * Turns the separate-tender workflow state into the screen to show, keyed by layer. render first
 * maps state.screen to a CustomScreenState. For either split mode it copies the state's amounts,
 * split limits and completed tenders into a SeparateTenderData and places the screen on the CARD
 * layer. For cancel confirmation it places a data-less screen on the DIALOG layer.
 */
package com.squareup.tenderpayment.separatetender

import com.squareup.container.PosLayering
import com.squareup.container.PosLayering.CARD
import com.squareup.container.PosLayering.DIALOG
import com.squareup.container.toPosLayer
import com.squareup.protos.common.Money
import com.squareup.tenderpayment.separatetender.SeparateTender.CustomScreenState.ConfirmingSplit
import com.squareup.tenderpayment.separatetender.SeparateTender.CustomScreenState.EvenSplit
import com.squareup.tenderpayment.separatetender.SeparateTender.CustomScreenState.Splitting
import com.squareup.tenderpayment.separatetender.SeparateTender.SeparateTenderData
import com.squareup.tenderpayment.separatetender.SeparateTenderState.SeparateTenderScreen.ConfirmCancelSeparate
import com.squareup.tenderpayment.separatetender.SeparateTenderState.SeparateTenderScreen.CustomAmountSplit
import com.squareup.tenderpayment.separatetender.SeparateTenderState.SeparateTenderScreen.CustomEvenSplit
import javax.inject.Inject
import shadow.com.squareup.workflow.legacy.Renderer
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput
import shadow.com.squareup.workflow.legacy.WorkflowPool

/**
 * Stateless and injectable, so the same instance can render any SeparateTenderState it is given.
 */
class SeparateTenderRenderer @Inject constructor() : Renderer<
    SeparateTenderState,
    SeparateTenderEvent,
    Map<PosLayering, Screen<*, *>>
    > {

  /**
   * Builds the screens from the state alone. Events from the screens go back through workflow, and
   * workflows is not read here.
   */
  override fun render(
    state: SeparateTenderState,
    workflow: WorkflowInput<SeparateTenderEvent>,
    workflows: WorkflowPool
  ): Map<PosLayering, Screen<*, *>> {
    // This when is used as an expression and has no else, so it must cover every subtype of
    // state.screen. Adding a new screen type will not compile until it is mapped here.
    val screenState = when (state.screen) {
      is CustomAmountSplit -> Splitting
      is CustomEvenSplit -> EvenSplit
      is ConfirmCancelSeparate -> ConfirmingSplit
    }

    val amountEntered: Money = state.amountEntered

    // Done is enabled only for a positive entered amount. For example, 0 leaves Done disabled and
    // 150 enables it.
    val enteredAmountNotZero = amountEntered.amount > 0

    // Both split screens get the same fields, with only the factory and key differing. Note that
    // maxSplitAmount is passed as billAmountRemaining and amountRemaining as
    // amountRemainingAfterAmountEntered.
    return when (screenState) {
      is Splitting -> createSeparateTenderScreen(
          SeparateTenderData(
              state = screenState,
              amountEntered = amountEntered,
              amountRemainingAfterAmountEntered = state.amountRemaining,
              billAmount = state.billAmount,
              billAmountRemaining = state.maxSplitAmount,
              maxSplits = state.maxSplits,
              isDoneEnabled = enteredAmountNotZero,
              completedTenders = state.completedTenders
          ),
          workflow
      ).toPosLayer(CARD)
      is EvenSplit -> createSeparateTenderCustomEvenSplitScreen(
          SeparateTenderData(
              state = screenState,
              amountEntered = amountEntered,
              amountRemainingAfterAmountEntered = state.amountRemaining,
              billAmount = state.billAmount,
              billAmountRemaining = state.maxSplitAmount,
              maxSplits = state.maxSplits,
              isDoneEnabled = enteredAmountNotZero,
              completedTenders = state.completedTenders
          ),
          workflow
      ).toPosLayer(CARD)
      is ConfirmingSplit -> createSeparateTenderConfirmCancelScreen(workflow).toPosLayer(
          DIALOG
      )
      else -> throw RuntimeException("Unknown state $screenState")
    }
  }
}
