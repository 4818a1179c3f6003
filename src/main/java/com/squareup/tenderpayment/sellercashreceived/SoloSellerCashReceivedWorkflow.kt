/*
 * Renders a stateless screen that shows the tendered total and, when the cash received differs
 * from it, the change due. Each render also runs a 4-second timer worker under a fixed key, so
 * re-renders reuse one timer and do not restart it. Both the timer firing and the screen's
 * continue callback emit ContinueAction as the workflow's output.
 */
package com.squareup.tenderpayment.sellercashreceived

import com.squareup.money.MoneyMath
import javax.inject.Inject
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.StatelessWorkflow
import shadow.com.squareup.workflow.Worker
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput
import shadow.com.squareup.workflow.legacy.asLegacyScreenKey

class SoloSellerCashReceivedWorkflow @Inject constructor() :
    StatelessWorkflow<SellerCashReceivedInput, SellerCashReceivedDone, Screen<*, *>>() {

  override fun render(
    props: SellerCashReceivedInput,
    context: RenderContext<Nothing, SellerCashReceivedDone>
  ): Screen<*, *> {
    // Change is shown only when the two amounts differ: a tender of 15.00 with 20.00 received
    // gives true, and exact cash gives false.
    val showChange: Boolean = !MoneyMath.isEqual(
        props.tenderAmount, props.cashReceived)

    val sink = context.makeActionSink<ContinueAction>()
    // Continue automatically once the timer fires.
    context.runningWorker(
        Worker.timer(
            SELLER_CASH_RECEIVED_DURATION_MILLISECONDS,
            AUTO_CONTINUE_WORKER_KEY
        )
    ) { ContinueAction }

    // changeAmount is cashReceived minus tenderAmount: 20.00 - 15.00 = 5.00. For exact cash it is
    // zero, but hasChange is false so the change is not shown.
    val screen = SoloSellerCashReceivedScreen(
        hasChange = showChange,
        total = props.tenderAmount,
        changeAmount = MoneyMath.subtract(
            props.cashReceived, props.tenderAmount
        ),
        onContinue = { sink.send(ContinueAction) }
    )

    return Screen(
        SoloSellerCashReceivedScreen::class.asLegacyScreenKey(""),
        screen,
        WorkflowInput.disabled()
    )
  }

  companion object {
    const val AUTO_CONTINUE_WORKER_KEY = "AUTO_CONTINUE_WORKER"
    /**
     * The timer's delay in milliseconds before the screen continues automatically.
     */
    const val SELLER_CASH_RECEIVED_DURATION_MILLISECONDS: Long = 4000
  }
}
