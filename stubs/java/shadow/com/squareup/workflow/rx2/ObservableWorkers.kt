// Stand-in for the legacy workflow-rx2 library's Observable.asWorker (relocated to
// shadow.com.squareup.workflow.rx2; not served). Written from the callers.
package shadow.com.squareup.workflow.rx2

import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import kotlinx.coroutines.reactive.asFlow
import shadow.com.squareup.workflow.Worker
import shadow.com.squareup.workflow.asWorker

/** A worker that subscribes to this observable and outputs each of its values, none dropped. */
fun <T : Any> Observable<out T>.asWorker(): Worker<T> =
  (this as Observable<T>).toFlowable(BackpressureStrategy.BUFFER).asFlow().asWorker()
