// Stand-in for the legacy workflow library's toRx1Workflow (relocated to shadow.*; not served): a
// legacy workflow seen through RxJava 1, for the rx1 Workflow interface.
package shadow.com.squareup.workflow.rx1

import hu.akarnokd.rxjava.interop.RxJavaInterop
import io.reactivex.BackpressureStrategy
import io.reactivex.Single as Single2

/** This workflow with RxJava 1 streams; an abandoned workflow's result never comes. */
fun <S : Any, E : Any, O : Any> shadow.com.squareup.workflow.legacy.Workflow<S, E, O>.toRx1Workflow():
    Workflow<S, E, O> {
  val source = this
  return object : Workflow<S, E, O> {
    override val state: rx.Observable<out S> =
      RxJavaInterop.toV1Observable(source.state, BackpressureStrategy.BUFFER)
    override val result: rx.Single<out O> =
      RxJavaInterop.toV1Single(source.result.switchIfEmpty(Single2.never()))
    override fun sendEvent(event: E) = source.sendEvent(event)
    override fun abandon() = source.abandon()
  }
}
