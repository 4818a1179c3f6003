/*
 * A runner whose workflow rendering is already a map from ContainerLayering to Screen. It passes
 * that map through as the layering unchanged, takes a fixed WorkflowViewFactory, and forwards the
 * rest to AbstractPosWorkflowRunner.
 */
package com.squareup.container

import io.reactivex.Observable
import kotlinx.coroutines.CoroutineDispatcher
import shadow.com.squareup.workflow.WorkflowViewFactory
import shadow.com.squareup.workflow.legacy.Screen
import shadow.flow.History

abstract class DynamicPropsWorkflowV2Runner<P : Any, O : Any>(
  serviceName: String,
  nextHistory: Observable<History>,
  viewFactory: WorkflowViewFactory,
  cancelAfterOneResult: Boolean = false,
  mainDispatcher: CoroutineDispatcher = mainImmediateDispatcher
) : AbstractPosWorkflowRunner<P, O, Map<out ContainerLayering, Screen<*, *>>>(
    serviceName,
    nextHistory,
    cancelAfterOneResult,
    mainDispatcher
) {
  /** Returns the [WorkflowViewFactory] given to the constructor. */
  final override val viewFactory: WorkflowViewFactory = viewFactory

  /**
   * Identity: the rendering is returned as is, so its keys pick the layers directly.
   */
  final override fun renderingToLayering(
    rendering: Map<out ContainerLayering, Screen<*, *>>
  ): Map<out ContainerLayering, Screen<*, *>> = rendering
}
