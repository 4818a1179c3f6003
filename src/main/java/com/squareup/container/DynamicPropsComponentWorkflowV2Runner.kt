/*
 * An abstract runner that passes all its arguments unchanged to BaseComponentWorkflowV2Runner,
 * whose workflow renders a map from ContainerLayering to Screen. It adds a static lookup of a
 * registered runner by service name.
 */
package com.squareup.container

import io.reactivex.Observable
import kotlinx.coroutines.CoroutineDispatcher
import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.WorkflowViewFactory
import shadow.com.squareup.workflow.legacy.Screen
import shadow.flow.History
import shadow.mortar.MortarScope

abstract class DynamicPropsComponentWorkflowV2Runner<C : Any, P : Any, O : Any>(
  serviceName: String,
  nextHistory: Observable<History>,
  componentClass: Class<C>,
  viewFactoryFactory: (C) -> WorkflowViewFactory,
  workflowFactory: (C) -> Workflow<P, O, Map<ContainerLayering, Screen<*, *>>>,
  cancelAfterOneResult: Boolean = false,
  mainDispatcher: CoroutineDispatcher = mainImmediateDispatcher
) : BaseComponentWorkflowV2Runner<C, P, O>(
    serviceName,
    nextHistory,
    componentClass,
    viewFactoryFactory,
    workflowFactory,
    cancelAfterOneResult,
    mainDispatcher
) {
  companion object {
    /**
     * The type arguments C, P and O are inferred at the call site and are not checked against the
     * registered runner at runtime.
     */
    @JvmStatic operator fun <C : Any, P : Any, O : Any> get(
      scope: MortarScope,
      name: String
    ): DynamicPropsComponentWorkflowV2Runner<C, P, O> {
      return scope.getService(name)
    }
  }
}
