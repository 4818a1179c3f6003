/*
 * Starts a Reactor by adapting it to a ComposedReactor, converting that to an rx2 reactor and
 * launching it with a fresh WorkflowPool. The result comes back as an RxJava 1 Workflow.
 * Alongside, a coroutine records the latest state, so that onAbandoned can receive it if the
 * workflow is cancelled.
 */
package shadow.com.squareup.workflow.rx1

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineStart.UNDISPATCHED
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.consume
import rx.Single
import shadow.com.squareup.workflow.legacy.Reaction
import shadow.com.squareup.workflow.legacy.WorkflowPool
import shadow.com.squareup.workflow.legacy.rx2.doLaunch

/**
 * Starts this [Reactor] with the given [initialState], returning a [Workflow] to communicate
 * with it.
 */
fun <S : Any, E : Any, O : Any> Reactor<S, E, O>.startWorkflow(
  initialState: S
): Workflow<S, E, O> {
  val workflow = toComposedReactor().toRx2Reactor().doLaunch(
      initialState,
      WorkflowPool()
  )
  // Hooked up before the wrapper is returned, so states emitted from the start are recorded.
  callOnAbandonedOnCancellation(this, workflow)
  return workflow.toRx1Workflow()
}

/**
 * Starts this [Reactor] with [Unit] as its initial state.
 */
fun <E : Any, O : Any> Reactor<Unit, E, O>.startWorkflow() = startWorkflow(Unit)

internal fun <S : Any, E : Any, O : Any> Reactor<S, E, O>.toComposedReactor() =
  object : ComposedReactor<S, E, O> {
    override fun onReact(
      state: S,
      events: EventChannel<E>,
      workflows: WorkflowPool
    ): Single<out Reaction<S, O>> {
      // The pool is dropped, so the reactor sees only the state and events.
      return this@toComposedReactor.onReact(state, events)
    }

    override fun launch(
      initialState: S,
      workflows: WorkflowPool
    ): Workflow<S, E, O> {
      // Each launch goes through startWorkflow again, so it also gets its own cancellation hook.
      return startWorkflow(initialState)
    }
  }

/**
 * Calls [Reactor.onAbandoned] with the last seen state when [workflow] is cancelled.
 */
private fun <S : Any, E : Any, O : Any> callOnAbandonedOnCancellation(
  reactor: Reactor<S, E, O>,
  workflow: shadow.com.squareup.workflow.legacy.Workflow<out S, in E, out O>
) {
  // Shared by the coroutine and the completion handler. It stays null until the first state
  // arrives, so a cancellation before then calls nothing.
  var lastSeenState: S? = null
  // UNDISPATCHED runs the coroutine in the caller up to its first suspension, so the subscription
  // opens before this function returns.
  GlobalScope.launch(start = UNDISPATCHED) {
    val stateChannel = workflow.openSubscriptionToState()
    stateChannel.consume {
      for (state in this) {
        lastSeenState = state
      }
    }
  }
  // Only cancellation triggers onAbandoned; normal completion and other failures do not.
  workflow.invokeOnCompletion { cause ->
    if (cause is CancellationException) {
      lastSeenState?.let { reactor.onAbandoned(it) }
    }
  }
}
