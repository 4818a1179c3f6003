// Stand-in for the legacy integration's createLegacyLauncher (relocated to shadow.*; not served):
// the launcher with which a legacy WorkflowPool runs a V2 workflow, its work dispatched on
// mainDispatcher. The legacy workflow's state is the LegacyState of the V2 workflow's props, its
// latest rendering and snapshot; its result is the V2 workflow's first output.
package shadow.com.squareup.workflow.legacyintegration

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.MaybeSubject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.launchWorkflowIn
import shadow.com.squareup.workflow.legacy.WorkflowPool
import shadow.com.squareup.workflow.legacy.Workflow as LegacyWorkflow

/** Runs [workflow] for the pool, on [mainDispatcher]; its state is the [LegacyState] it renders. */
class LegacyLauncher<PropsT, OutputT : Any, RenderingT>(
  val workflow: Workflow<PropsT, OutputT, RenderingT>,
  val mainDispatcher: CoroutineDispatcher
) : WorkflowPool.Launcher<LegacyState<PropsT, RenderingT>, Unit, OutputT> {

  override fun launch(
    initialState: LegacyState<PropsT, RenderingT>,
    workflows: WorkflowPool
  ): LegacyWorkflow<LegacyState<PropsT, RenderingT>, Unit, OutputT> {
    val states = BehaviorSubject.createDefault(initialState)
    val results = MaybeSubject.create<OutputT>()
    val scope = CoroutineScope(SupervisorJob() + mainDispatcher)
    launchWorkflowIn(scope, workflow, flowOf(initialState.input), initialState.snapshot) { session ->
      launch {
        session.renderingsAndSnapshots.collect {
          states.onNext(LegacyState(initialState.input, it.rendering, it.snapshot))
        }
      }
      launch {
        session.outputs.collect { output ->
          results.onSuccess(output)
          states.onComplete()
          scope.cancel()
        }
      }
    }
    return object : LegacyWorkflow<LegacyState<PropsT, RenderingT>, Unit, OutputT> {
      override val state: Observable<out LegacyState<PropsT, RenderingT>> = states
      override val result: Maybe<out OutputT> = results
      override fun sendEvent(event: Unit) = Unit
      override fun abandon() {
        scope.cancel()
        states.onComplete()
        results.onComplete()
      }
    }
  }
}

fun <PropsT, OutputT : Any, RenderingT> Workflow<PropsT, OutputT, RenderingT>.createLegacyLauncher(
  mainDispatcher: CoroutineDispatcher
): WorkflowPool.Launcher<LegacyState<PropsT, RenderingT>, Unit, OutputT> =
  LegacyLauncher(this, mainDispatcher)
