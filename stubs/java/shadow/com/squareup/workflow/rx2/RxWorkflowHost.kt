// Stand-in for the workflow-rx2 library's RxWorkflowHost and runAsRx (relocated to
// shadow.com.squareup.workflow.rx2; not served). Written from the built callers; it runs the
// workflow with the served workflow runtime (launchWorkflowIn) and shows its streams as RxJava 2.
package shadow.com.squareup.workflow.rx2

import io.reactivex.Flowable
import io.reactivex.Observable
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx2.asFlowable
import kotlinx.coroutines.rx2.asObservable
import shadow.com.squareup.workflow.RenderingAndSnapshot
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.launchWorkflowIn

/** A running workflow: its renderings (with snapshots) and outputs, until [cancel] is called. */
interface RxWorkflowHost<out OutputT, out RenderingT> {
  /** Each subscriber first gets the latest rendering, then every new one. */
  val renderingsAndSnapshots: Observable<out RenderingAndSnapshot<RenderingT>>

  /** The outputs the workflow emits after subscription. */
  val outputs: Flowable<out OutputT>

  /** Stops the workflow. */
  fun cancel()
}

/**
 * Starts [workflow] on [dispatcher], rendered with each value of [props] and restored from
 * [initialSnapshot] when one is given.
 */
fun <PropsT, OutputT : Any, RenderingT> runAsRx(
  props: Flow<PropsT>,
  workflow: Workflow<PropsT, OutputT, RenderingT>,
  initialSnapshot: Snapshot? = null,
  dispatcher: CoroutineDispatcher
): RxWorkflowHost<OutputT, RenderingT> {
  val scope = CoroutineScope(dispatcher)
  return launchWorkflowIn(scope, workflow, props, initialSnapshot) { session ->
    object : RxWorkflowHost<OutputT, RenderingT> {
      override val renderingsAndSnapshots = session.renderingsAndSnapshots.asObservable()
      override val outputs = session.outputs.asFlowable()
      override fun cancel() = scope.cancel()
    }
  }
}
