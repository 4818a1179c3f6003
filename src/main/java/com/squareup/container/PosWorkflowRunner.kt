/*
 * Contract for a runner that emits tree-key lists to display and results, and registers services
 * into a Mortar scope.
 */
package com.squareup.container

import io.reactivex.Observable
import shadow.mortar.MortarScope

public interface PosWorkflowRunner<O : Any> {
  public fun onUpdateScreens(): Observable<@JvmSuppressWildcards List<WorkflowTreeKey>>
  public fun onResult(): Observable<out O>

  public fun registerServices(scopeBuilder: MortarScope.Builder): Unit
}
