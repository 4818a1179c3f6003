/*
 * Declares the Secure Touch workflow runner and a lookup that finds it in a Mortar scope by its
 * class name, falling back to a runner that emits no screens or results and registers no services,
 * so callers can subscribe without first checking that a runner exists.
 */
package com.squareup.securetouch

import com.squareup.container.PosWorkflowRunner
import com.squareup.container.WorkflowTreeKey
import com.squareup.container.getWorkflowRunner
import io.reactivex.Observable
import shadow.mortar.MortarScope

/**
 * Runs the Secure Touch workflow. [NoSecureTouchWorkflowRunner] stands in when no runner is
 * registered in the scope.
 */
interface SecureTouchWorkflowRunner :
    PosWorkflowRunner<SecureTouchResult> {

  object NoSecureTouchWorkflowRunner : SecureTouchWorkflowRunner {
    override fun onUpdateScreens(): Observable<List<WorkflowTreeKey>> {
      // never() neither emits nor completes.
      return Observable.never()
    }

    override fun onResult(): Observable<out SecureTouchResult> = Observable.never()

    override fun registerServices(scopeBuilder: MortarScope.Builder) {
    }
  }

  companion object {
    val NAME: String = SecureTouchWorkflowRunner::class.java.name

    fun get(scope: MortarScope): SecureTouchWorkflowRunner {
      return if (scope.hasService(NAME)) {
        scope.getWorkflowRunner<SecureTouchWorkflowRunner>(NAME)
      } else {
        NoSecureTouchWorkflowRunner
      }
    }
  }
}
