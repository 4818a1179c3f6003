/*
 * Replaces the Flow history with the PaymentFlow background history derived from the current one,
 * then pushes the given keys on top. The CalculatedKey defers this until Flow supplies its current
 * history, and the command is built from the pair that pushStack returns. The single-key overload
 * wraps its argument in a one-element list.
 */
package com.squareup.ui.main

import com.squareup.container.CalculatedKey
import com.squareup.container.Command
import com.squareup.container.ContainerTreeKey
import com.squareup.container.pushStack
import com.squareup.dagger.getValue

import dagger.Lazy

import javax.inject.Inject

import shadow.flow.Flow
import shadow.flow.History

/**
 * Shows stacks of [ContainerTreeKey]s on top of the PaymentFlow background history, via the
 * `showOverPaymentFlowBackground` functions.
 */
class PaymentFlowHistoryFactoryStarter @Inject constructor(
  private val paymentFlowHistoryFactory: PaymentFlowHistoryFactory,
  lazyFlow: Lazy<Flow>
) {
  /**
   * Resolved from the Lazy on first access, not when this class is constructed.
   */
  private val flow: Flow by lazyFlow

  fun showOverPaymentFlowBackground(stack: List<ContainerTreeKey>) {
    flow.set(CalculatedKey(object : CalculatedKey.HistoryToFlowCommand {
      override fun call(currentHistory: History): Command {
        val appliedHistory =
            paymentFlowHistoryFactory.historyToPaymentFlowBackground(currentHistory).pushStack(stack)
        return Command.setHistory(appliedHistory.first, appliedHistory.second)
      }
    }))
  }

  fun showOverPaymentFlowBackground(stack: ContainerTreeKey) {
    showOverPaymentFlowBackground(listOf(stack))
  }
}
