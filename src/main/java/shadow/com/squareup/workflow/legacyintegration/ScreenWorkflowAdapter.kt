package shadow.com.squareup.workflow.legacyintegration

import com.squareup.util.toV2Observable
import com.squareup.util.toV2Single
import io.reactivex.BackpressureStrategy
import io.reactivex.Single
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.reactive.asFlow
import shadow.com.squareup.workflow.LifecycleWorker
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.ScreenState
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.StatefulWorkflow
import shadow.com.squareup.workflow.Worker
import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.legacy.WorkflowInput
import shadow.com.squareup.workflow.legacyintegration.LegacyWorkflowAdapter.LegacyRendering
import shadow.com.squareup.workflow.legacyintegration.ScreenWorkflowAdapter.ScreenWorkflowAdapterState
import shadow.com.squareup.workflow.rx1.Workflow
import shadow.com.squareup.workflow.runningWorker

/**
 * A [StatefulWorkflow] instance which translates inputs and outputs onto a new workflow instance.
 * Always forwards any new outputs emitted by the workflow. Patches into the workflow's state, which
 * is a [ScreenState] and receives its rendering output directly. This allows us to render legacy
 * workflows in workflow fashion.
 *
 * @param start Function to launch a new workflow.
 * @param restore Function to restore a workflow from a [Snapshot].
 */
@PublishedApi
internal class ScreenWorkflowAdapter<InputT : Any, OutputT : Any, RenderingT : Any>(
  private val start: (InputT) -> Workflow<ScreenState<RenderingT>, Nothing, OutputT>,
  private val restore: (Snapshot) -> Workflow<ScreenState<RenderingT>, Nothing, OutputT>?
) : StatefulWorkflow<
    InputT,
    ScreenWorkflowAdapterState<OutputT, RenderingT>,
    OutputT,
    LegacyRendering
    >
() {

  override fun initialState(
    input: InputT,
    snapshot: Snapshot?
  ): ScreenWorkflowAdapterState<OutputT, RenderingT> {
    // An empty snapshot is treated as no snapshot; a failed restore falls back to a fresh start.
    val runningWorkflow =
      snapshot?.let {
        if (it.bytes.size == 0) null else it
      }
          ?.let { restore(it) }
          ?: start(input)

    return ScreenWorkflowAdapterState(runningWorkflow = runningWorkflow, lastLegacyState = null)
  }

  override fun render(
    input: InputT,
    state: ScreenWorkflowAdapterState<OutputT, RenderingT>,
    context: RenderContext<ScreenWorkflowAdapterState<OutputT, RenderingT>, OutputT>
  ): LegacyRendering {

    context.runningWorker(state.cancellationWorker)
    context.runningWorker(state.childStateWorker) { newScreenState ->
      WorkflowAction.enterState(
          state.copy(
              lastLegacyState = newScreenState
          )
      )
    }

    context.runningWorker(state.resultWorker) { output ->
      WorkflowAction.emitOutput(output)
    }

    return LegacyRendering(
        rendering = state.lastLegacyState?.screen,
        input = state.runningWorkflow as WorkflowInput<Any?>,
        isTerminating = state.lastLegacyState?.snapshot?.let { it === Snapshot.EMPTY } ?: true
    )
  }

  // Before the first ScreenState arrives this is Snapshot.EMPTY, which initialState treats as no
  // snapshot and starts fresh.
  override fun snapshotState(state: ScreenWorkflowAdapterState<OutputT, RenderingT>): Snapshot =
    state.lastLegacyState?.snapshot ?: Snapshot.EMPTY

  data class ScreenWorkflowAdapterState<OutputT : Any, RenderingT : Any>(
    val runningWorkflow: Workflow<ScreenState<RenderingT>, Nothing, OutputT>,
    val lastLegacyState: ScreenState<RenderingT>?
  ) {
    /**
     * These workers are rebuilt on each data-class copy, including the one made for every new
     * ScreenState.
     */
    val cancellationWorker = object : LifecycleWorker() {
      override fun onStopped() {
        // Runs when this worker stops being rendered, so the legacy workflow is abandoned once the
        // adapter stops rendering it.
        runningWorkflow.abandon()
      }
    }
    /**
     * BUFFER keeps every state emission until the flow is collected, so no ScreenState is dropped.
     */
    val childStateWorker: Worker<ScreenState<RenderingT>> =
        runningWorkflow.state.toV2Observable()
            .toFlowable(BackpressureStrategy.BUFFER)
            .asFlow()
            .let { flow -> object : Worker<ScreenState<RenderingT>> { override fun run() = flow } }

    val resultWorker = ResultWorker(runningWorkflow.result.toV2Single())

    inner class ResultWorker(
      val result: Single<out OutputT>
    ) : Worker<OutputT> {
      override fun run(): Flow<OutputT> =
        result.toFlowable()
            .asFlow()

      // Every state copy builds a new ResultWorker, so matching any ResultWorker keeps the running
      // one instead of resubscribing to the result.
      override fun doesSameWorkAs(otherWorker: Worker<*>): Boolean =
        otherWorker is ScreenWorkflowAdapterState<*, *>.ResultWorker
    }
  }
}
