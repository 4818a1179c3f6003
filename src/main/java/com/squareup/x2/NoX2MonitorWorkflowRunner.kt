/*
 * Forwards onResult and onUpdateScreens to a delegate built by
 * Objects.allMethodsThrowUnsupportedOperation. registerServices adds nothing to the scope.
 */
package com.squareup.x2

import com.squareup.util.Objects
import shadow.mortar.MortarScope

internal object NoX2MonitorWorkflowRunner : X2MonitorWorkflowRunner {
  private val delegate: X2MonitorWorkflowRunner =
    Objects.allMethodsThrowUnsupportedOperation(X2MonitorWorkflowRunner::class.java, null)
  override fun onResult() = delegate.onResult()
  override fun onUpdateScreens() = delegate.onUpdateScreens()
  override fun registerServices(scopeBuilder: MortarScope.Builder) = Unit
}
