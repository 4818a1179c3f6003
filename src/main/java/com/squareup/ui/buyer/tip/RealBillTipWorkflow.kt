/*
 * Runs the shared tip workflow as a child, feeding it amounts and options read from the current
 * transaction, and turns its outputs into BillTipResult values. While this workflow is rendered, a
 * lifecycle worker keeps the tip reader handler registered. An entered tip is written to the
 * transaction's tipping payment before TipEntered is emitted. Language selection and exit are
 * passed straight through as the matching results.
 */
package com.squareup.ui.buyer.tip

import com.squareup.checkoutflow.core.tip.TipOutput
import com.squareup.checkoutflow.core.tip.TipProps
import com.squareup.checkoutflow.core.tip.TipWorkflow
import com.squareup.payment.AcceptsTips
import com.squareup.payment.Transaction
import com.squareup.protos.common.Money
import com.squareup.thread.Main
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import shadow.com.squareup.workflow.LifecycleWorker
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.StatelessWorkflow
import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.runningWorker
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowPool
import shadow.com.squareup.workflow.legacyintegration.LegacyState
import shadow.com.squareup.workflow.legacyintegration.createLegacyLauncher

/**
 * Renders [TipWorkflow] for the current transaction and records the entered tip on its
 * tipping payment.
 */
class RealBillTipWorkflow @Inject constructor(
  private val transaction: Transaction,
  private val tipReaderHandler: TipReaderHandler,
  private val tipWorkflow: TipWorkflow,
  @Main.Immediate private val mainDispatcher: CoroutineDispatcher
) : StatelessWorkflow<Unit, BillTipResult, Screen<*, *>>(), BillTipWorkflow {

  // Worker to keep the tipReaderHandler registered as long as this workflow is running.
  private val tipReaderRegistrar = object : LifecycleWorker() {
    override fun onStarted() {
      tipReaderHandler.register()
    }

    override fun onStopped() {
      tipReaderHandler.unregister()
    }
  }

  override fun render(
    props: Unit,
    context: RenderContext<Nothing, BillTipResult>
  ): Screen<*, *> {
    // The same worker instance is passed on every render, so registration happens once and
    // unregistration follows when this workflow is no longer rendered.
    context.runningWorker(tipReaderRegistrar)
    return context.renderChild(tipWorkflow, createTipProps()) { output ->
      when (output) {
        is TipOutput.TipEntered -> {
          transaction.requireTippingPayment().setTip(output.amount, output.percentage)
          WorkflowAction.emitOutput(BillTipResult.TipEntered)
        }
        is TipOutput.SelectingLanguage -> {
          WorkflowAction.emitOutput(BillTipResult.SelectingLanguage)
        }
        is TipOutput.ExitTip -> {
          WorkflowAction.emitOutput(BillTipResult.ExitTip)
        }
      }
    }
  }

  private fun createTipProps(): TipProps {
    // The tip is based on the existing payment's tender amount when there is one, and otherwise on
    // the whole amount due.
    val tenderAmount: Money =
      if (transaction.hasPayment()) {
        transaction.requirePayment()
          .tenderAmount
      } else {
        transaction.amountDue
      }
    val payment: AcceptsTips = transaction.requireTippingPayment()

    // Arguments are passed in TipProps order: tender amount, auto-gratuity flag, custom-amount
    // setting, then the payment's tip options and custom tip maximum.
    return TipProps(
        tenderAmount,
        transaction.hasAutoGratuity(),
        transaction.tipSettings.isUsingCustomAmounts,
        payment.tipOptions,
        payment.customTipMaxMoney
    )
  }

  /**
   * The legacy launcher runs on the immediate main dispatcher.
   */
  override fun asLegacyLauncher(): WorkflowPool.Launcher<
      LegacyState<Unit, Screen<*, *>>,
      Unit,
      BillTipResult
      > = createLegacyLauncher(mainDispatcher)
}
