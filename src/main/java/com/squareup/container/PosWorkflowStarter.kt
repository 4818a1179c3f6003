package com.squareup.container

import shadow.com.squareup.workflow.ScreenState
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.Workflow

/**
 * Builds and starts a workflow whose screens are keyed by [ContainerLayering].
 */
public interface PosWorkflowStarter<E : Any, O : Any> {
  /**
   * Constructs the encapsulated workflow and starts it.
   */
  public fun start(
    snapshot: Snapshot? = null
  ): @JvmSuppressWildcards Workflow<ScreenState<Map<out ContainerLayering, Screen<*, *>>>, E, O>
}
