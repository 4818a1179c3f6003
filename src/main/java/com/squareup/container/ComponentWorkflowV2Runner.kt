/*
 * Specializes the base runner for workflows whose input type is Unit by assigning the inherited
 * props to Unit during construction. The companion get looks up a runner that was registered as a
 * named service in a MortarScope and casts it to this type.
 */
package com.squareup.container

import io.reactivex.Observable
import kotlin.Unit
import kotlinx.coroutines.CoroutineDispatcher
import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.WorkflowViewFactory
import shadow.com.squareup.workflow.legacy.Screen
import shadow.flow.History
import shadow.mortar.MortarScope

abstract class ComponentWorkflowV2Runner<C : Any, O : Any>(
  serviceName: String,
  nextHistory: Observable<History>,
  componentClass: Class<C>,
  viewFactoryFactory: (C) -> WorkflowViewFactory,
  workflowFactory: (C) -> Workflow<Unit, O, Map<ContainerLayering, Screen<*, *>>>,
  cancelAfterOneResult: Boolean = false,
  mainDispatcher: CoroutineDispatcher = mainImmediateDispatcher
) : BaseComponentWorkflowV2Runner<C, Unit, O>(
    serviceName,
    nextHistory,
    componentClass,
    viewFactoryFactory,
    workflowFactory,
    cancelAfterOneResult,
    mainDispatcher
) {

  init {
    props = Unit
  }

  companion object {
    /**
     * The cast checks only the runtime class, so a service of another class throws
     * ClassCastException. Generics are erased at runtime, so mismatched C or O are not caught
     * here.
     */
    @JvmStatic fun <C : Any, I : Any, O : Any> get(
      scope: MortarScope,
      name: String
    ): ComponentWorkflowV2Runner<C, O> {
      @Suppress("UNCHECKED_CAST")
      return scope.getService<Any>(name) as ComponentWorkflowV2Runner<C, O>
    }
  }
}
