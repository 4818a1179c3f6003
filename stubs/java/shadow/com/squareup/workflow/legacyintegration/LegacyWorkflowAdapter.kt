// Stand-in for the legacy integration's LegacyWorkflowAdapter and asV2Workflow (relocated to
// shadow.*; not served): a legacy workflow run as a V2 StatefulWorkflow. The legacy workflow is
// launched from the props (or from its snapshot), each of its states is rendered by the legacy
// renderer, and its result is the V2 workflow's output. Only what the built files use.
package shadow.com.squareup.workflow.legacyintegration

import kotlinx.coroutines.reactive.asFlow
import shadow.com.squareup.workflow.LifecycleWorker
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.StatefulWorkflow
import shadow.com.squareup.workflow.Worker
import shadow.com.squareup.workflow.WorkflowAction
import kotlinx.coroutines.flow.Flow
import shadow.com.squareup.workflow.legacy.Renderer
import shadow.com.squareup.workflow.legacy.Workflow
import shadow.com.squareup.workflow.legacy.WorkflowInput
import shadow.com.squareup.workflow.legacy.WorkflowPool
import shadow.com.squareup.workflow.runningWorker

class LegacyWorkflowAdapter<PropsT : Any, S : Any, E : Any, O : Any, R : Any>(
  private val launcher: WorkflowPool.Launcher<S, E, O>,
  private val initialLegacyState: (PropsT) -> S,
  private val renderer: Renderer<S, E, R>,
  private val snapshotter: (S) -> Snapshot,
  private val restorer: (Snapshot) -> S
) : StatefulWorkflow<PropsT, LegacyWorkflowAdapter.Running<S, E, O>, O, LegacyState<S, R>>() {

  /** The legacy workflow running in [pool], and the state it was in last. */
  class Running<S : Any, E : Any, O : Any>(
    val pool: WorkflowPool,
    val workflow: Workflow<S, E, O>,
    val lastState: S?
  ) {
    internal val stateWorker = StateWorker(
        workflow.state.map { it as S }.toFlowable(io.reactivex.BackpressureStrategy.BUFFER).asFlow()
    )
    internal val resultWorker = ResultWorker(workflow.result.map { it as O }.toFlowable().asFlow())

    /** The legacy workflow's states; one per running legacy workflow. */
    internal class StateWorker<S>(private val states: Flow<S>) : Worker<S> {
      override fun run() = states
    }

    /** The legacy workflow's result. */
    internal class ResultWorker<O>(private val result: Flow<O>) : Worker<O> {
      override fun run() = result
    }
    internal val abandonWorker = object : LifecycleWorker() {
      override fun onStopped() {
        workflow.abandon()
        pool.close()
      }
    }
  }

  /** What a legacy workflow adapted by [ScreenWorkflowAdapter] shows now, and its input. */
  class LegacyRendering(
    val rendering: Any?,
    val input: WorkflowInput<Any?>,
    val isTerminating: Boolean
  )

  override fun initialState(props: PropsT, snapshot: Snapshot?): Running<S, E, O> {
    val start = snapshot?.takeIf { it.bytes.size > 0 }?.let(restorer) ?: initialLegacyState(props)
    val pool = WorkflowPool()
    return Running(pool, launcher.launch(start, pool), null)
  }

  override fun render(
    props: PropsT,
    state: Running<S, E, O>,
    context: RenderContext<Running<S, E, O>, in O>
  ): LegacyState<S, R> {
    context.runningWorker(state.abandonWorker)
    context.runningWorker(state.stateWorker) { legacyState ->
      WorkflowAction.enterState(Running(state.pool, state.workflow, legacyState))
    }
    context.runningWorker(state.resultWorker) { WorkflowAction.emitOutput(it) }
    val last = state.lastState
    return LegacyState(
        input = last ?: initialLegacyState(props),
        rendering = last?.let { renderer.render(it, state.workflow, state.pool) },
        snapshot = last?.let(snapshotter)
    )
  }

  override fun snapshotState(state: Running<S, E, O>): Snapshot =
    state.lastState?.let(snapshotter) ?: Snapshot.EMPTY
}

/**
 * This launcher's workflows run as a V2 workflow whose props are the legacy workflow's first
 * state, rendered by [renderer]; [snapshotter] and [restorer] save and restore its state.
 */
fun <S : Any, E : Any, O : Any, R : Any> WorkflowPool.Launcher<S, E, O>.asV2Workflow(
  renderer: Renderer<S, E, R>,
  snapshotter: (S) -> Snapshot,
  restorer: (Snapshot) -> S
): LegacyWorkflowAdapter<S, S, E, O, R> =
  LegacyWorkflowAdapter(this, { it }, renderer, snapshotter, restorer)
