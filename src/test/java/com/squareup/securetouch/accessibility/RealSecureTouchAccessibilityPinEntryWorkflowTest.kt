/*
 * Checks how RealSecureTouchAccessibilityPinEntryWorkflow reacts to reader events in its
 * accessible-keypad states. afterReader renders the workflow once with a RenderContext that only
 * records worker handlers. It then feeds one event to the handler registered under the empty key
 * and applies the resulting action to the given state. This yields the next state and any output,
 * so each transition is tested without running the worker or the reader.
 */
package com.squareup.securetouch.accessibility

import com.squareup.securetouch.FinishedSecureTouchResult
import com.squareup.securetouch.KeypadClearPressed
import com.squareup.securetouch.KeypadDigitPressed
import com.squareup.securetouch.KeypadInvalidAction
import com.squareup.securetouch.PinRetry
import com.squareup.securetouch.SecureTouchFeature
import com.squareup.securetouch.SecureTouchFeatureEvent
import com.squareup.securetouch.SecureTouchPoint
import com.squareup.securetouch.SecureTouchResult
import com.squareup.securetouch.SecureTouchUserCancelled
import com.squareup.securetouch.accessibility.SecureTouchAccessibilityPinEntryState.ShowingDigitZero
import com.squareup.securetouch.accessibility.SecureTouchAccessibilityPinEntryState.UsingAccessibleKeypad
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.Sink
import shadow.com.squareup.workflow.Worker
import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.applyTo

/**
 * While the accessible keypad is in use, reader presses count digits without ever holding one,
 * clear resets the count, a refused press only hides the keys, and cancel ends PIN entry.
 */
@RunWith(RobolectricTestRunner::class)
class RealSecureTouchAccessibilityPinEntryWorkflowTest {
  /**
   * Every SecureTouchFeature method returns an Observable that never emits, so events come only
   * from afterReader.
   */
  private val reader = Proxy.newProxyInstance(
      SecureTouchFeature::class.java.classLoader, arrayOf(SecureTouchFeature::class.java)
  ) { _, _, _ -> Observable.never<Any>() } as SecureTouchFeature
  /**
   * The trampoline scheduler keeps any scheduled work on the test thread.
   */
  private val workflow = RealSecureTouchAccessibilityPinEntryWorkflow(
      reader, SecureTouchAccessibilityPinEntryAudioPlayer(), Schedulers.trampoline()
  )

  private fun afterReader(
    state: SecureTouchAccessibilityPinEntryState,
    event: SecureTouchFeatureEvent
  ): Pair<SecureTouchAccessibilityPinEntryState, SecureTouchResult?> {
    // Worker handlers keyed by worker key, filled in as render starts workers.
    val handlers = mutableMapOf<String, (Any?) -> WorkflowAction<SecureTouchAccessibilityPinEntryState, SecureTouchResult>>()
    val context = object : RenderContext<SecureTouchAccessibilityPinEntryState, SecureTouchResult> {
      // Sinks, event handlers and child workflows all throw here, so a render that uses anything
      // but workers fails these tests.
      override val actionSink: Sink<WorkflowAction<SecureTouchAccessibilityPinEntryState, SecureTouchResult>>
        get() = throw UnsupportedOperationException()
      override fun <E : Any> onEvent(
        handler: (E) -> WorkflowAction<SecureTouchAccessibilityPinEntryState, SecureTouchResult>
      ): (E) -> Unit = throw UnsupportedOperationException()
      override fun <A : WorkflowAction<SecureTouchAccessibilityPinEntryState, SecureTouchResult>> makeActionSink(): Sink<A> =
        throw UnsupportedOperationException()
      override fun <P, O : Any, R> renderChild(
        child: Workflow<P, O, R>, props: P, key: String,
        handler: (O) -> WorkflowAction<SecureTouchAccessibilityPinEntryState, SecureTouchResult>
      ): R = throw UnsupportedOperationException()
      @Suppress("UNCHECKED_CAST")
      override fun <T> runningWorker(
        worker: Worker<T>, key: String,
        handler: (T) -> WorkflowAction<SecureTouchAccessibilityPinEntryState, SecureTouchResult>
      ) {
        // The handler is stored with its type erased so a SecureTouchFeatureEvent can be passed
        // straight in; a worker of another type would fail only when its handler is called.
        handlers[key] = handler as (Any?) -> WorkflowAction<SecureTouchAccessibilityPinEntryState, SecureTouchResult>
      }
    }
    // The render runs only to collect handlers, and its rendering is discarded.
    workflow.render(SecureTouchAccessibilityInput(PinRetry, false), state, context)
    // getValue throws if no worker used the empty key. applyTo returns the new state paired with
    // the output, which is null when none is emitted.
    return handlers.getValue("")(event).applyTo(state)
  }

  @Test fun readerPressesMoveTheKeypadState() {
    val using = UsingAccessibleKeypad(3, PinRetry)
    val showingZero = ShowingDigitZero(SecureTouchPoint(10, 20), 3, PinRetry)
    // A digit press only moves the count from 3 to 4; the digit itself is never stored.
    assertEquals(UsingAccessibleKeypad(4, PinRetry) to null, afterReader(using, KeypadDigitPressed))
    // Clear from the digit-zero state resets the count to 0 and returns to the keypad.
    assertEquals(UsingAccessibleKeypad(0, PinRetry) to null, afterReader(showingZero, KeypadClearPressed))
    // Too many digits keeps the count at 3 and drops the shown point, going back to
    // UsingAccessibleKeypad.
    assertEquals(using to null, afterReader(showingZero, KeypadInvalidAction.TooManyDigits))
    // Cancel leaves the state as it is and emits Cancelled as output.
    assertEquals(
        using to FinishedSecureTouchResult.Cancelled,
        afterReader(using, SecureTouchUserCancelled.SecureTouchUserButtonCancelled)
    )
  }
}
