// Stand-in for the legacy workflow library's Workflow (relocated to shadow.*; not served): a
// running workflow, whose states stream out, which takes events and ends with one result (or
// none, when it is abandoned). Only the members the built files use, on RxJava 2.
package shadow.com.squareup.workflow.legacy

import io.reactivex.Maybe
import io.reactivex.Observable

interface Workflow<out S : Any, in E : Any, out O : Any> : WorkflowInput<E> {
  /** The workflow's states, the current one first; completes when the workflow ends. */
  val state: Observable<out S>

  /** The workflow's result; empty when it was abandoned. */
  val result: Maybe<out O>

  /** Ends the workflow without a result. */
  fun abandon()
}

/** A workflow whose states are this one's, mapped by [transform]. */
fun <S1 : Any, S2 : Any, E : Any, O : Any> Workflow<S1, E, O>.mapState(
  transform: (S1) -> S2
): Workflow<S2, E, O> {
  val source = this
  return object : Workflow<S2, E, O> {
    override val state: Observable<out S2> = source.state.map { transform(it) }
    override val result: Maybe<out O> get() = source.result
    override fun sendEvent(event: E) = source.sendEvent(event)
    override fun abandon() = source.abandon()
  }
}
