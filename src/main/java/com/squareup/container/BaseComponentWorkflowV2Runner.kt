/*
 * Runs a workflow whose rendering is already a map from ContainerLayering to Screen. The component
 * of type C comes from the entered MortarScope through Components.component. The view factory and
 * the workflow are then built from that component by the two factory lambdas. onEnterScope must
 * run before either property is read, and renderingToLayering returns each rendering unchanged.
 */
package com.squareup.container

import androidx.annotation.CallSuper
import com.squareup.dagger.Components
import io.reactivex.Observable
import kotlinx.coroutines.CoroutineDispatcher
import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.WorkflowViewFactory
import shadow.com.squareup.workflow.legacy.Screen
import shadow.flow.History
import shadow.mortar.MortarScope

abstract class BaseComponentWorkflowV2Runner<C : Any, I : Any, O : Any>(
  serviceName: String,
  nextHistory: Observable<History>,
  private val componentClass: Class<C>,
  private val viewFactoryFactory: (C) -> WorkflowViewFactory,
  private val workflowFactory: (C) -> Workflow<I, O, Map<ContainerLayering, Screen<*, *>>>,
  cancelAfterOneResult: Boolean = false,
  mainDispatcher: CoroutineDispatcher = mainImmediateDispatcher
) : AbstractPosWorkflowRunner<I, O, Map<ContainerLayering, Screen<*, *>>>(
    serviceName, nextHistory, cancelAfterOneResult, mainDispatcher
) {
  /** The [C] for the workflow being run, set when entering the scope. */
  private lateinit var component: C

  final override lateinit var viewFactory: WorkflowViewFactory
    private set

  final override lateinit var workflow: Workflow<I, O, Map<ContainerLayering, Screen<*, *>>>
    private set

  /**
   * All three lateinit properties are assigned before super.onEnterScope, so they are already set
   * while the superclass handles entry; reading any of them earlier throws
   * UninitializedPropertyAccessException.
   */
  @CallSuper override fun onEnterScope(newScope: MortarScope) {
    component = Components.component(newScope, componentClass)
    viewFactory = viewFactoryFactory(component)
    workflow = workflowFactory(component)

    super.onEnterScope(newScope)
  }

  /**
   * The rendering type and the layering type are the same map type, so no conversion is needed.
   */
  final override fun renderingToLayering(
    rendering: Map<ContainerLayering, Screen<*, *>>
  ): Map<ContainerLayering, Screen<*, *>> {
    return rendering
  }
}
