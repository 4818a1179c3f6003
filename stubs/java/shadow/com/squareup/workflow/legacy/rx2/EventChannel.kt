// Stand-in for the legacy workflow library's RxJava 2 EventChannel and its select (relocated to
// shadow.*; not served): the events sent to a reactor's workflow, taken one at a time by the case
// of a select that accepts it. Events sent while no select waits are kept for the next one.
package shadow.com.squareup.workflow.legacy.rx2

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import shadow.com.squareup.workflow.legacy.WorkflowPool
import shadow.com.squareup.workflow.legacy.WorkflowUpdate

class EventChannel<E : Any> internal constructor() {
  private val queued = ArrayDeque<E>()
  private var waiting: ((E) -> Boolean)? = null

  internal fun send(event: E) {
    val select = waiting
    if (select == null || !select(event)) queued.addLast(event)
  }

  /** The result of the first case of [block] that fires: an accepted event, or another source. */
  fun <R : Any> select(block: EventSelectBuilder<E, R>.() -> Unit): Single<R> {
    val builder = EventSelectBuilder<E, R>().apply(block)
    return Single.create { emitter ->
      val sources = CompositeDisposable()
      var done = false
      fun finish(result: R) {
        if (done) return
        done = true
        waiting = null
        sources.dispose()
        emitter.onSuccess(result)
      }
      emitter.setCancellable {
        done = true
        waiting = null
        sources.dispose()
      }
      val accept: (E) -> Boolean = { event ->
        val case = builder.eventCases.firstOrNull { it.first(event) }
        if (case != null) finish(case.second(event))
        case != null
      }
      val queuedEvent = queued.firstOrNull { event -> builder.eventCases.any { it.first(event) } }
      if (queuedEvent != null) {
        queued.remove(queuedEvent)
        accept(queuedEvent)
        return@create
      }
      waiting = accept
      for (source in builder.otherCases) {
        if (done) break
        sources.add(source.subscribe({ finish(it) }, { if (!done) emitter.onError(it) }))
      }
    }
  }
}

class EventSelectBuilder<E : Any, R : Any> internal constructor() {
  @PublishedApi internal val eventCases = mutableListOf<Pair<(E) -> Boolean, (E) -> R>>()
  internal val otherCases = mutableListOf<Single<R>>()

  /** Accepts events of type [T]. */
  @Suppress("UNCHECKED_CAST")
  inline fun <reified T : E> onEvent(noinline handler: (T) -> R) {
    eventCases += Pair({ event: E -> event is T }, { event: E -> handler(event as T) })
  }

  /** Fires when [single] succeeds. */
  fun <T : Any> onSuccess(single: Single<out T>, handler: (T) -> R) {
    otherCases += single.map { handler(it) }
  }

  /** Fires on the next update of the child workflow [handle] names. */
  fun <S : Any, E2 : Any, O : Any> WorkflowPool.onWorkflowUpdate(
    handle: WorkflowPool.Handle<S, E2, O>,
    handler: (WorkflowUpdate<S, E2, O>) -> R
  ) {
    otherCases += Single.defer { awaitWorkflowUpdate(handle) }.map { handler(it) }
  }

  /** The same, with the pool given as an argument. */
  @JvmName("onWorkflowUpdateIn")
  fun <S : Any, E2 : Any, O : Any> onWorkflowUpdate(
    workflows: WorkflowPool,
    handle: WorkflowPool.Handle<S, E2, O>,
    handler: (WorkflowUpdate<S, E2, O>) -> R
  ) = workflows.onWorkflowUpdate(handle, handler)
}
