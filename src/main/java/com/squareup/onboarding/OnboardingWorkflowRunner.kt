/*
 * Defines the runner for onboarding workflows, which yields OnboardingWorkflowResult, with a
 * Dagger accessor, a placeholder and scope lookup by name.
 */
package com.squareup.onboarding

import com.squareup.container.PosWorkflowRunner
import com.squareup.container.WorkflowTreeKey
import com.squareup.container.getWorkflowRunner
import com.squareup.util.Objects

import io.reactivex.Observable

import shadow.mortar.MortarScope

/**
 * Runs the onboarding flow.
 */
interface OnboardingWorkflowRunner : PosWorkflowRunner<OnboardingWorkflowResult> {
  fun startWorkflow(flow: OnboardingFlow)

  /**
   * Implemented by Dagger components that can provide [OnboardingWorkflowRunner] instances.
   */
  interface ParentComponent {
    fun onboardingWorkflowRunner(): OnboardingWorkflowRunner
  }

  class NoOp : OnboardingWorkflowRunner {
    /**
     * Results, screen updates and startWorkflow all go through this delegate; registerServices
     * alone does nothing.
     */
    private val delegate: OnboardingWorkflowRunner =
        Objects.allMethodsThrowUnsupportedOperation(OnboardingWorkflowRunner::class.java, null)

    override fun onResult(): Observable<out OnboardingWorkflowResult> = delegate.onResult()
    override fun onUpdateScreens(): Observable<List<WorkflowTreeKey>> = delegate.onUpdateScreens()

    override fun startWorkflow(flow: OnboardingFlow) = delegate.startWorkflow(flow)

    override fun registerServices(scopeBuilder: MortarScope.Builder) = Unit
  }

  companion object {
    /**
     * Scope service key: the interface's fully qualified class name.
     */
    val NAME = OnboardingWorkflowRunner::class.java.name

    /**
     * Looks up the runner registered under NAME; any other type there fails the cast.
     */
    operator fun get(scope: MortarScope): OnboardingWorkflowRunner =
        scope.getWorkflowRunner(NAME) as OnboardingWorkflowRunner
  }
}
