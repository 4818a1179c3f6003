package com.squareup.container

import io.reactivex.Observable
import kotlinx.coroutines.CoroutineDispatcher
import shadow.com.squareup.workflow.WorkflowViewFactory
import shadow.com.squareup.workflow.legacy.Screen
import shadow.flow.History

/**
 * A runner for workflows that take no input, and produce layered renderings.
 */
abstract class WorkflowV2Runner<O : Any>(
  serviceName: String,
  nextHistory: Observable<History>,
  viewFactory: WorkflowViewFactory,
  persistent: Boolean = false,
  mainDispatcher: CoroutineDispatcher = mainImmediateDispatcher
) : AbstractPosWorkflowRunner<Unit, O, Map<out ContainerLayering, Screen<*, *>>>(
    serviceName, nextHistory, persistent, mainDispatcher
) {
  /**
   * The factory passed to the constructor is exposed without change.
   */
  override val viewFactory = viewFactory
  /**
   * Renderings already map each layer to its screen, so they pass through unchanged.
   */
  override fun renderingToLayering(
    rendering: Map<out ContainerLayering, Screen<*, *>>
  ): Map<out ContainerLayering, Screen<*, *>> = rendering

  init {
    // Call this here because props never change so we don't need to support later updates.
    props = Unit
  }
}
