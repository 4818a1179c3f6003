// Stand-in for the legacy workflow library's RxJava 2 Reactor (relocated to shadow.*; not
// served): a workflow written as a function from its state to the next Reaction, run until it
// finishes. Only the members the built files use.
package shadow.com.squareup.workflow.legacy.rx2

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.MaybeSubject
import shadow.com.squareup.workflow.legacy.EnterState
import shadow.com.squareup.workflow.legacy.FinishWith
import shadow.com.squareup.workflow.legacy.Reaction
import shadow.com.squareup.workflow.legacy.Workflow
import shadow.com.squareup.workflow.legacy.WorkflowPool

interface Reactor<S : Any, E : Any, O : Any> : WorkflowPool.Launcher<S, E, O> {
  /** The next reaction to [state], which may wait on [events] or on [workflows]. */
  fun onReact(
    state: S,
    events: EventChannel<E>,
    workflows: WorkflowPool
  ): Single<out Reaction<S, O>>

  /** Called with the last state when the workflow is abandoned. */
  fun onAbandoned(state: S) = Unit

  override fun launch(initialState: S, workflows: WorkflowPool): Workflow<S, E, O> =
    doLaunch(initialState, workflows)
}

/** Runs this reactor from [initialState]: each reaction's state is reacted to in turn. */
fun <S : Any, E : Any, O : Any> Reactor<S, E, O>.doLaunch(
  initialState: S,
  workflows: WorkflowPool
): Workflow<S, E, O> = ReactorWorkflow(this, initialState, workflows)

private class ReactorWorkflow<S : Any, E : Any, O : Any>(
  private val reactor: Reactor<S, E, O>,
  initialState: S,
  private val workflows: WorkflowPool
) : Workflow<S, E, O> {
  private val states = BehaviorSubject.createDefault(initialState)
  private val results = MaybeSubject.create<O>()
  private val events = EventChannel<E>()
  private var pending: Disposable? = null

  override val state: Observable<out S> = states
  override val result: Maybe<out O> = results

  init {
    react(initialState)
  }

  private fun react(state: S) {
    val subscription = reactor.onReact(state, events, workflows)
        .subscribe({ onReaction(it) }, { error ->
          states.onError(error)
          results.onError(error)
        })
    // A reaction given at once has already gone on to the next state.
    if (!subscription.isDisposed) pending = subscription
  }

  private fun onReaction(reaction: Reaction<S, O>) {
    when (reaction) {
      is EnterState -> {
        states.onNext(reaction.state)
        react(reaction.state)
      }
      is FinishWith -> {
        results.onSuccess(reaction.result)
        states.onComplete()
      }
    }
  }

  override fun sendEvent(event: E) = events.send(event)

  override fun abandon() {
    if (states.hasComplete() || states.hasThrowable()) return
    pending?.dispose()
    states.value?.let { reactor.onAbandoned(it) }
    states.onComplete()
    results.onComplete()
  }
}

/** A workflow whose states are [transform]'s streams of this one's states, switched to the latest. */
fun <S1 : Any, S2 : Any, E : Any, O : Any> Workflow<S1, E, O>.switchMapState(
  transform: (S1) -> Observable<out S2>
): Workflow<S2, E, O> {
  val source = this
  return object : Workflow<S2, E, O> {
    override val state: Observable<out S2> =
      source.state.switchMap { transform(it) }.replay(1).autoConnect()
    override val result: Maybe<out O> get() = source.result
    override fun sendEvent(event: E) = source.sendEvent(event)
    override fun abandon() = source.abandon()
  }
}

/** Completes when this workflow ends, finished or abandoned. */
fun Workflow<*, *, *>.toCompletable(): Completable = state.ignoreElements()
