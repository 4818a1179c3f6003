/*
 * Drives RealTipWorkflow's custom-tip screen with no workflow runtime. A hand-built RenderContext
 * keeps the action that the screen's event handler builds instead of sending it anywhere. The test
 * then applies that action to an Updater seeded with the CustomTip state and reads back what it
 * emitted. The collaborators the tip paths never touch are dynamic proxies that answer false or
 * null, and the money helper's providers throw if they are ever called. A second test sends the
 * CustomTip state through snapshotState and back through initialState.
 */
package com.squareup.checkoutflow.core.tip

import com.squareup.analytics.Analytics
import com.squareup.money.MoneyLocaleHelper
import com.squareup.protos.common.CurrencyCode.USD
import com.squareup.protos.common.Money
import com.squareup.settings.server.Features
import com.squareup.util.Device
import com.squareup.util.Percentage
import java.lang.reflect.Proxy
import javax.inject.Provider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.Sink
import shadow.com.squareup.workflow.Worker
import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.legacy.unwrapV2Screen

/** A typed custom tip becomes the tip and its share of the amount due; an empty entry is no tip. */
@RunWith(RobolectricTestRunner::class)
class RealTipWorkflowTest {
  /**
   * Returns a java.lang.reflect.Proxy of the interface whose methods all return false when their
   * return type is primitive boolean and null otherwise. A method returning another primitive type
   * would fail when that null is unboxed, so this only fits interfaces the code under test reads
   * through boolean or object results.
   */
  private fun <T> quiet(type: Class<T>): T = type.cast(
      Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, _ ->
        if (method.returnType == java.lang.Boolean.TYPE) false else null
      })

  private val workflow = RealTipWorkflow(
      USD,
      MoneyLocaleHelper(Provider { throw UnsupportedOperationException() },
          Provider { throw UnsupportedOperationException() }, USD),
      quiet(Device::class.java), quiet(Features::class.java), quiet(Analytics::class.java)
  )
  /**
   * The first Money is the amount the tip rate is measured against: the test expects a typed
   * $1.50, that is 150 cents, to come out as 150 / 1000 = 0.15.
   */
  private val props = TipProps(Money(1000L, USD), false, true, emptyList(), Money(5000L, USD))

  private fun customTip(typed: String): TipOutput? {
    // Stays null until the rendered screen fires an event; customTip's `action!!` then fails if
    // the screen never sent one.
    var action: WorkflowAction<TipState, TipOutput>? = null
    val context = object : RenderContext<TipState, TipOutput> {
      override val actionSink: Sink<WorkflowAction<TipState, TipOutput>> get() = throw UnsupportedOperationException()
      // Instead of dispatching, the returned callback builds the handler's action and stores it,
      // so the test can apply it to an Updater of its own choosing.
      override fun <E : Any> onEvent(handler: (E) -> WorkflowAction<TipState, TipOutput>): (E) -> Unit =
        { action = handler(it) }
      override fun <A : WorkflowAction<TipState, TipOutput>> makeActionSink(): Sink<A> =
        throw UnsupportedOperationException()
      override fun <P, O : Any, R> renderChild(
        child: Workflow<P, O, R>, props: P, key: String,
        handler: (O) -> WorkflowAction<TipState, TipOutput>
      ): R = throw UnsupportedOperationException()
      override fun <T> runningWorker(
        worker: Worker<T>, key: String, handler: (T) -> WorkflowAction<TipState, TipOutput>
      ) = throw UnsupportedOperationException()
    }
    // Renders in the CustomTip state; the cast fails if that state renders any screen other than
    // TipInputScreen.
    val screen = workflow.render(props, TipState.CustomTip, context).unwrapV2Screen as TipInputScreen
    // Calls back into the onEvent lambda above, which fills in action.
    screen.onInformationEntered(typed)
    // The Updater starts from the same CustomTip state the screen was rendered in, so the action
    // sees the state it would have seen at runtime.
    val updater = WorkflowAction.Updater<TipState, TipOutput>(TipState.CustomTip)
    // apply is an extension on Updater declared inside WorkflowAction, so it can only be called
    // with the action as a receiver in scope.
    with(action!!) { updater.apply() }
    // The output is internal to the workflow library, so it is read by reflection.
    return updater.javaClass.getMethod("getOutput\$workflow_core").invoke(updater) as TipOutput?
  }

  @Test fun customTipIsTheTypedAmountAndItsRateOfTheAmountDue() {
    // "$1.50" parses to 150 cents, and 150 / 1000 gives the 0.15 rate; empty input yields a zero
    // rate alongside the zero amount.
    assertEquals(TipOutput.TipEntered(Money(150L, USD), Percentage.fromRate(0.15)), customTip("$1.50"))
    assertEquals(TipOutput.TipEntered(Money(0L, USD), Percentage.fromRate(0.0)), customTip(""))
  }

  @Test fun customTipEntryIsRestoredFromItsSnapshot() {
    // Only the snapshot decides the state here; a state that did not survive the round trip would
    // fail the equality.
    assertEquals(TipState.CustomTip, workflow.initialState(props, workflow.snapshotState(TipState.CustomTip)))
  }
}
