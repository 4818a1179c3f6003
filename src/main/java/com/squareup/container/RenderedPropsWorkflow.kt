/*
 * Wraps another workflow so that its parent receives the current props together with the child's
 * rendering. The wrapped workflow is held as the state and rendered as a child with the same
 * props. Every output it emits is passed straight up. Nothing is persisted.
 */
package com.squareup.container

import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.StatefulWorkflow
import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.WorkflowAction

class RenderedPropsWorkflow<PropsT, OutputT : Any, RenderingT>(
  wrapped: Workflow<PropsT, OutputT, RenderingT>
) : StatefulWorkflow<PropsT, Workflow<PropsT, OutputT, RenderingT>, OutputT, RenderedPropsWorkflow.PropsAndRendering<PropsT, RenderingT>>() {
  data class PropsAndRendering<out PropsT, out RenderingT>(
    val props: PropsT,
    val wrappedRendering: RenderingT
  )

  private val wrapped = wrapped

  override fun initialState(
    props: PropsT,
    snapshot: Snapshot?
  ): Workflow<PropsT, OutputT, RenderingT> = wrapped

  override fun render(
    props: PropsT,
    state: Workflow<PropsT, OutputT, RenderingT>,
    context: RenderContext<Workflow<PropsT, OutputT, RenderingT>, OutputT>
  ): PropsAndRendering<PropsT, RenderingT> {
    return PropsAndRendering(
        props,
        context.renderChild(wrapped, props) { WorkflowAction.emitOutput(it) }
    )
  }

  /**
   * The snapshot is empty because the state is only the wrapped workflow, which initialState
   * supplies again on restore.
   */
  override fun snapshotState(state: Workflow<PropsT, OutputT, RenderingT>) = Snapshot.EMPTY
}
