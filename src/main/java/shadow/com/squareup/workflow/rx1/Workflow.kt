/*
 * Declares the deprecated RxJava 1 workflow contract: a state stream, a single result, and event
 * input inherited from WorkflowInput.
 */
package shadow.com.squareup.workflow.rx1

import rx.Completable
import rx.Observable
import rx.Single
import shadow.com.squareup.workflow.legacy.WorkflowInput

@Deprecated("Use com.squareup.workflow.Workflow")
interface Workflow<out S : Any, in E : Any, out O : Any> : WorkflowInput<E> {
  val state: Observable<out S>
  val result: Single<out O>

  /**
   * Ignores the emitted states and completes or fails along with the state stream.
   */
  fun toCompletable(): Completable = state.toCompletable()

  /**
   * Does nothing unless overridden.
   */
  fun abandon() {}
}
