// Stand-in for the legacy integration's createLegacyLauncher (relocated to shadow.*; not served):
// the launcher with which a legacy WorkflowPool runs a V2 workflow, its work dispatched on
// mainDispatcher. The pool's launching side is not in the build; only what the built files use.
package shadow.com.squareup.workflow.legacyintegration

import kotlinx.coroutines.CoroutineDispatcher
import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.legacy.WorkflowPool

/** Runs [workflow] for the pool, on [mainDispatcher]; its state is the [LegacyState] it renders. */
class LegacyLauncher<PropsT, OutputT : Any, RenderingT>(
  val workflow: Workflow<PropsT, OutputT, RenderingT>,
  val mainDispatcher: CoroutineDispatcher
) : WorkflowPool.Launcher<LegacyState<PropsT, RenderingT>, Unit, OutputT>

fun <PropsT, OutputT : Any, RenderingT> Workflow<PropsT, OutputT, RenderingT>.createLegacyLauncher(
  mainDispatcher: CoroutineDispatcher
): WorkflowPool.Launcher<LegacyState<PropsT, RenderingT>, Unit, OutputT> =
  LegacyLauncher(this, mainDispatcher)
